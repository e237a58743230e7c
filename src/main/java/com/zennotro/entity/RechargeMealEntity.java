/*
 * One recharge package with prices rmb and ormb, plus name, time, point and card as strings.
 */
package com.zennotro.entity;

public class RechargeMealEntity {
    public String card;
    /**
     *升级
     */
    public String step;

    public String of;

    public String rmb;

    public String ormb;
    /**
     * 名称
     */
    public String name;
    /**
     * 会员期限
     */
    public String time;

    public String point;
}
