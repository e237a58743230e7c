/*
 * Holds the login response. response_code and user_login_status are ints that read 0 if never set,
 * while state, act, act_2 and the other values are strings that stay null if absent.
 */
package com.zennotro.entity;

public class LoginEntity {

    /**
     * 用户姓名
     */
    public String username;

    public String jcard;

    /**
     * 返回服务器数据，判断登入数据状态
     */
    public int response_code;

    /**
     * 用户登录状态  1为跳转到找他页面
     */
    public int user_login_status;
    /**
     * 服务器返回的状态
     */
    public String state;
    /**
     * rate and qs_login have no label comment and are kept as raw strings.
     */
    public String rate;


    public String qs_login;

    public String logo;
    public String id;
    public String companyname;
    public String jobs_name;

    public String show_err;

    public String act;

    public String act_2;

    public String program_title;

    public String user_pwd;

    public String company_id;

    public String utype;


}
