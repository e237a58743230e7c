package com.zennotro.entity;

/**
 * Review states are strings; per the notes, "1" means passed and "2" means not passed.
 */
public class NoviceEntity {
    /**
     * 项目经理审核状态1为已通过，2为未通过
     */
    public String check_head;
    /**
     * logo 审核状态
     */
    public String check_logo;
    /**
     * 工作证 审核状态
     */
    public String check_work_card;
    /**
     *手机号验证 审核状态
     */
    public String check_mobile;
    /**
     * 实名制验证 审核状态
     */
    public String check_name;
    /**
     * 证件是否上传 审核状态
     */
    public String check_loans;

    public String check_lwc;
    /**
     * 流水验证 审核状态
     */
    public String check_means;

    public String add_time;

    public String utype;


}
