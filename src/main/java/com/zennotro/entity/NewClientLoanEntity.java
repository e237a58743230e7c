package com.zennotro.entity;

/**
 * 年险详情
 *
 */
public class NewClientLoanEntity {
    /**
     * name
     */
    public String name;
    /**
     * value
     */
    public String value;
}
