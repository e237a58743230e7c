/*
 * Describes one client loan application as public strings. It covers contact, loan terms, borrower
 * profile, purchase state, points and refund details, plus two lists of NewClientLoanEntity
 * name/value pairs in item and group. Flags such as is_free and x_s_buy are held as text codes, so
 * they are compared as strings rather than numbers.
 */
package com.zennotro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户贷款  实体类
 *
 */
public class ClientLoanEntity implements Serializable {
    public String id;
    public String telephone;
    public String title;
    public String release_type_cn;
    public String loans_cn;
    public String str;
    public String is_vip;
    public String audit;
    /**
     * Kept apart from addtime below; nothing in this class copies one into the other.
     */
    public String add_time;
    /**
     * 是否 免佣 1为无佣 0为有佣
     */
    public String is_free;


    /**
     * 资质等级
     */
    public String rlid;
    /**
     * 贷款类型
     */
    public String loans;

    /**
     * 借款金额
     */
    public String borrow_money;


    /**
     * Separate from telephone; both are plain strings with no format check here.
     */
    public String mobile;
    /**
     * 还款方式
     */
    public String repay_time;
    /**
     * 贷款用途
     */
    public String mortgage;
    /**
     * 借款人信息
     */
    public String fullname;
    /**
     * 个人资产
     */
    public String assets_cn;
    /**
     * 收入类型
     */
    public String income_type_cn;

    public String income_cn;

    /**
     * 其他资产
     */
    public String give_cn;
    /**
     * 现居地区
     */
    public String district_cn;

    /**
     * 任职时间
     */
    public String worktime_cn;
    /**
     * 资金用途
     */
    public String use_cn;
    /**
     * 资质证书
     */
    public String credit_cn;
    /**
     * 职位资产  --月收入(流水)
     */
    public String asset_cn;
    /**
     * 社保保险
     */
    public String insurance_cn;
    /**
     * 公积金
     */
    public String fund_cn;

    public String career_cn;



    public String month_income_cn;

    public String work_cn;

    /**
     * 是否已收藏   1 已收藏  0  未收藏
     */
    public String collect;


    /**
     * 是否云单
     */
    public String release_type;

    /**
     *
     * y表示已付款  n未付款
     */
    public String x_s_buy;

    /**
     * 用户uid
     */
    public String uid;

    /**
     * Status is text, so compare it with equals rather than ==.
     */
    public String status;


    /**
     *  申请日期
     */
    public String addtime;

    /**
     *  用户名称
     */
    public String user_name;

    public String audit_time;

    /**
     * 是否点过找他
     */
    public String is_effect;

    /**
     * 用户所获得金币
     */
    public String integral;

    /**
     * bd_integral, res_integral and points are independent strings beside integral; none is
     * derived from another here.
     */
    public String bd_integral;

    public String res_integral;

    public String points;

    /**
     * 用户身份 2为vip 3为普通用户
     */

    public String ident_type;

    /**
     * 购买的查看列表统计
     */
    public String look_status;


    /**
     * dk_price, vip_total and end_day stay null until set and are not checked against each other.
     */
    public String dk_price;

    public String vip_total;

    public String end_day;

    /**
     *  查看
     */
    public String chakan;


    public String create_time;  // 云单发布时间


    public String gzurl;

    /**
     * refund_type, refund_msg and refund_content are three separate strings; setting one leaves
     * the others as they were.
     */
    public String refund_type;

    public String refund_msg;

    public String refund_content;


    /**
     * 封装第一级信息
     */
    public List<NewClientLoanEntity> item;

    /**
     * 封装第二级信息
     */
    public List<NewClientLoanEntity> group;

}
