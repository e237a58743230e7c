/*
 * Wraps one coin record response: header strings points, points_used, card and program_title, plus
 * the per-row list point_info.
 */
package com.zennotro.entity;

import java.util.List;

/**
 * 获取金币记录
 *
 */
public class GetMealEntity {
    /**
     * 上面顶部显示内容
     */
    public String points;
    public String points_used;
    public String card;
    //vip state
    public String program_title;
    /*
     * 每条  数据实体
     */
    public List<GetMealListEntity> point_info;
}
