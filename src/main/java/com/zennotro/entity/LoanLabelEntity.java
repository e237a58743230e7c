/*
 * Groups the label option lists for loan filters, one LoanLabelItemEntity array per category. Each
 * array is null until filled, and its items carry their own cbState selection flag.
 */
package com.zennotro.entity;

public class LoanLabelEntity {
    /**
     * Yu_operate has no label comment; like its siblings it is a public array read and written
     * directly.
     */
    public LoanLabelItemEntity[] Yu_operate;
    //资质
    public LoanLabelItemEntity[] Yu_release_type;
    //抵押物
    public LoanLabelItemEntity[] Yu_release_type_p;
    //可否抵押
    public LoanLabelItemEntity[] Yu_release_type_q;
    //有无住房公积金
    public LoanLabelItemEntity[] Yu_fund;
    //有无社保
    public LoanLabelItemEntity[] Yu_insurance;
    //营业余额
    public LoanLabelItemEntity[] Yu_turnover;
    //资产状况
    public LoanLabelItemEntity[] Yu_asset;
    //信用评分
    public LoanLabelItemEntity[] Yu_credit;
    //开发地域
    public LoanLabelItemEntity[] Yu_kfdy;
    //月收入
    public LoanLabelItemEntity[] Yu_income;
    //职位性质
    public LoanLabelItemEntity[] QS_jobs_nature;
    //赠送额度
    public LoanLabelItemEntity[] Yu_give;
    //工作时长
    public LoanLabelItemEntity[] Yu_worktime;
    //担保方式
    public LoanLabelItemEntity[] Yu_danbaotype;
    //项目期限
    public LoanLabelItemEntity[] Yu_datey;

}
