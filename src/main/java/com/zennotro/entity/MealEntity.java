/*
 * Extends BaseEntity, so it also carries id and show. It adds package and balance fields, a single
 * vip1 RechargeMealEntity and the nvipall list of RechargeMealEntity entries.
 */
package com.zennotro.entity;

import java.util.List;

public class MealEntity extends BaseEntity {

    /*分页用到*/
    public String point;
    public String point_url;

    /*VIP版套餐未定*/
    public RechargeMealEntity vip1;
    /**
     * vip1_status is a separate string; it is not read from vip1.
     */
    public String vip1_status;
    /*积分版套餐*/
    public String rmb;
    public String ormb;
    public String href;
    public String url;
    // 积分余额
    public String points;
    // 金币极限
    public String card;
    // 实名制状态
    public String is_shi;
    public String name_shi;
    public String sfz;
    /*判断  套餐状态*/
    public String step;

    /**
     * 申请vip
     */
    public List<RechargeMealEntity> nvipall;
}
