/*
 * Carries the home page data: banner arrays url and ad, application counts as strings, an isread
 * flag, the ClientLoanEntity list, slide entries and the user's HomePageDataEntity.
 */
package com.zennotro.entity;

import java.util.List;

public class HomeLoanEntity {

    /**
     * 轮播图路径
     */
    public String[] url;

    /**
     * 轮播图链接路径
     */
    public String[] ad;
    /**
     * 贷款申请总人数
     */
    public String total;
    /**
     * 申请成功的人数
     */
    public String success_list;

    /**
     * 显示是否 有读取过此页面，1为已读，0为为读
     */
    public String isread;

    /**
     * 贷款申请列表数据
     */
    public List<ClientLoanEntity> list;

    /**
     * 轮播图链接路径
     */
    public List<SlideurlEntity> ad_arr;
    /**
     * 用户具体信息
     */
    public HomePageDataEntity data;
}
