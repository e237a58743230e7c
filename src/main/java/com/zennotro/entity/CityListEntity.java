/*
 * Groups cities under a name: categoryname names the group and list holds its CityEntity items,
 * and both are read-only.
 */
package com.zennotro.entity;

import java.util.List;

/**
 * 城市分组:分组名和组内的城市
 */
public class CityListEntity {
    /** 分组名称 */
    private String categoryname;
    /** 组内城市 */
    private List<CityEntity> list;

    public String getCategoryname() {
        return categoryname;
    }

    public List<CityEntity> getList() {
        return list;
    }
}
