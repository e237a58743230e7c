/*
 * Holds the user's profile fields for the home page as plain strings. is_vip_effect and is_effect
 * are separate flags, and certificate_idno_o and certificate_idno_c are kept apart.
 */
package com.zennotro.entity;

/**
 * 用户个人信息
 *
 */
public class HomePageDataEntity {


    /**
     * logo
     */
    public String logo;

    public String is_vip_effect;

    public String is_effect;
    /**
     * 用户名称
     */
    public String name_shi;
    /**
     * 公司名称
     */
    public String companyname;

    public String sfz;

    public String head_shi;

    public String certificate_img;
    /**
     *  区域
     */
    public String district_cn;

    public String certificate_idno_o;

    public String certificate_idno_c;

}
