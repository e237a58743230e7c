/*
 * Holds the parameters of one payment order: order number, user, goods, payer identity, validity,
 * amount, risk data, callback URL, return prefix and merchant values. Every value, including the
 * amount and the minute count in valid_order, is a string, so numbers must be formatted before
 * they are set.
 */
package com.zennotro.entity;

/**
 * 连连支付
 *
 */
public class LianLianPayEntity {

    /**
     * 商户网站唯一订单号
     */
    public String no_order;
    /**
     * 商户连连支付用户编号
     */
    public String user_id;

    /**
     * busi_partner has no label comment and is stored exactly as given, like the other fields.
     */
    public String busi_partner;
    /**
     * 商品名称
     */
    public String name_goods;
    /**
     * 身份证号
     */
    public String id_no;
    /**
     * 支付人姓名
     */
    public String acct_name;
    /**
     * 订单有效期
     * 分钟为单位
     */
    public String valid_order;
    /**
     * 订单金额
     */
    public String money_order;
    /**
     * 风险控制参数
     */
    public String risk_item;
    /**
     * 订单回调地址
     * 传的时候后台传
     */
    public String notify_url;
    /**
     * 连连支付成功后的返回前缀
     */
    public String partnerPrefix;

    /**
     * 商户号
     */
    public String kLLOidPartner;

    /**
     * 商户密钥
     */
    public String kLLPartnerKey;

    /**
     * 判断标志
     */
    public String flag_modify;
}
