package com.zennotro.entity;

/**
 * A user's subscription filter. Each range is held as two separate strings.
 */
public class SubscriptionConditionEntity {
    // 主键id
    public String id;

    // 用户uid
    public String uid;

    // 开通时间
    public String open_time;

    // 添加时间
    public String add_time;

    /**
     * 职位类型（客户期待的职位）
     */
    public String categoryname;
    /**
     * 月收入限制（客户的月收入/流水）
     */
    public String income;
    /**
     * 工作时间
     */
    public String worktime;
    /**
     * 抵押物
     */
    public String nature;


    // 贷款金额
    public String loans_min_money;
    // 贷款金额
    public String loans_max_money;

    // 贷款期限
    public String loans_min_time;
    // 贷款期限
    public String loans_max_time;

    // 是否开通
    public String is_open;

    // 资质
    public String credit;

    /**
     * 社保
     */
    public String insurance;
    /**
     * 应收账款
     */
    public String asset;
    /**
     * 公积金
     */
    public String fund;
    /**
     * 年险
     */
    public String used;
    /**
     * 担保方式
     */
    public String danbaotype;

    /**
     * 是否借款
     */
    public String is_loans;

    /**
     * 抵押物查询条件
     */
    public String mortgage;

}
