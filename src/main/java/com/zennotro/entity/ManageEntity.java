package com.zennotro.entity;

/**
 * 我的产品列表中的一个产品
 */
public class ManageEntity {
    /** 产品ID */
    public String id;
    /** 贷款类型 */
    public String loans_type;
    /** 贷款类型名称 */
    public String loans_type_cn;
    /** 审核状态 */
    public String audit_type;
    /** 浏览次数 */
    public String acc_amount;
    /** 发布时间 */
    public String addtime;
    /** 上下架状态 0/1 */
    public String display;
    /** 产品说明;没有产品时为"one" */
    public String mag;
}
