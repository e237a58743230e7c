/*
 * Holds a company's name, logo, telephone and xx_num as public strings.
 */
package com.zennotro.entity;

public class EvaluateNewEntity {
    /**
     * 公司名称
     */
    public String companyname;
    /**
     * LOGO
     */
    public String logo;
    /**
     * telephone
     */
    public String telephone;
    /**
     *  xx_num
     */
    public String xx_num;
}
