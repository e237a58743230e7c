package com.zennotro.entity;

/**
 * Holds two public strings, c_id and c_name, with no behaviour.
 */
public class CategoryEntity {
    public String c_id;
    public String c_name;
}
