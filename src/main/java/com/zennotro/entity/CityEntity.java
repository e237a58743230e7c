/*
 * Holds one city name in categoryname, exposed read-only through its getter.
 */
package com.zennotro.entity;

/**
 * 一个城市
 */
public class CityEntity {
    /** 城市名称 */
    private String categoryname;

    public String getCategoryname() {
        return categoryname;
    }
}
