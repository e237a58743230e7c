/*
 * Groups option lists for loan types, each an array of the Serializable LoanLabelItemEntity, so
 * the whole object can be serialized with its contents.
 */
package com.zennotro.entity;

import java.io.Serializable;

/**
 * Several arrays cover more than one label, as their comments list, so one array holds options for
 * each of those purposes.
 */
public class LoanTypeListEntity implements Serializable {

    //年险要求要求
    public LoanLabelItemEntity[] strNianXian;
    //经营年限
    public LoanLabelItemEntity[] strJiLu;
    //客户群
    public LoanLabelItemEntity[] strRenQun;
    //个人经营性质\还款方式
    public LoanLabelItemEntity[] strXingShi;
    //特点
    public LoanLabelItemEntity[] strTeDian;
    //担保方式\所需材料\补充说明
    public LoanLabelItemEntity[] strDanBaoFangShi;
    //工作时间
    public LoanLabelItemEntity[] strGongZuoShiJian;
    //放款时间
    public LoanLabelItemEntity[] strFangKuanShiJian;
    //还款方式
    public LoanLabelItemEntity[] strHuanKuanFangShi;
    //要求\信用贷款要求\汽车贷款要求\抵押贷款要求
    public LoanLabelItemEntity[] strYaoQiu;
    //月收入
    public LoanLabelItemEntity[] strShouRu;
    //营业额
    public LoanLabelItemEntity[] strYingYeE;

}
