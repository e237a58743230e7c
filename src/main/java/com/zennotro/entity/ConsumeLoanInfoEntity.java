/*
 * Describes one consumer loan product from a company, with its rate, repayment method, amount and
 * term limits, borrower requirements and assigned adviser. Most values come as a raw field plus a
 * matching _cn field, both strings, set independently of each other. Every field is public and
 * also has a getter and setter, so direct access and the accessors read and write the same
 * storage.
 */
package com.zennotro.entity;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so an instance can be written out and restored whole.
 */
public class ConsumeLoanInfoEntity implements Serializable {
    // 公司名称
    public String companyname;
    // 公司ID
    public String company_id;
    // 公司所在地
    public String district_cn;
    // 职位名称
    public String jobs_name;

    // 薪资待遇
    public String wage;
    /**
     * Companion of wage; it is stored separately and setWage never changes it.
     */
    public String wage_cn;

    /**
     * subsite_id is a plain string read and written as given, with no companion field.
     */
    public String subsite_id;
    // 公司性质
    public String nature;
    /**
     * Paired with nature; each must be set on its own for the two to agree.
     */
    public String nature_cn;
    // 贷款利率
    public String rate;
    // 还款方式
    public String repaytype;
    /**
     * Companion of repaytype, held and updated independently of it.
     */
    public String repaytype_cn;

    // 贷款额度
    public String loans_min_money;
    /**
     * Each limit is stored as given, min and max independently, so a caller that needs a range
     * must parse both and compare them itself.
     */
    public String loans_max_money;
    // 贷款期限
    public String loans_min_time;
    /**
     * Same min/max pattern as the money limits, also held as text.
     */
    public String loans_max_time;

    // 贷款类型 - 担保机构，个人，企业
    public String loans_type;
    /**
     * Companion of loans_type; only its own setter changes it.
     */
    public String loans_type_cn;

    // 要求 - 借款人基本要求
    public String loans_time;
    public String loans_time_cn;
    // 资质证书
    public String credit;
    /**
     * credit, asset, worktime and give each follow the same raw/_cn pairing as the fields above.
     */
    public String credit_cn;
    // 个人资产
    public String asset;
    public String asset_cn;
    // 任职时间
    public String worktime;
    public String worktime_cn;

    // 贷款发放比例_等级
    public String give;
    public String give_cn;


    // 贷款大类  信贷，简单清单，激情淘宝，放款前保险
    public String tag;
    /**
     * Companion of tag, set separately.
     */
    public String tag_cn;

    // 担保方式
    public String danbao;
    public String danbao_cn;

    // 产品介绍
    public String contents;
    // 借款说明（计息方式）
    public String conditions;
    // 所需资料
    public String material;


    /**
     * adviser and adviser_name are separate strings; setting one leaves the other untouched.
     */
    public String adviser;
    public String adviser_name;

    /**
     * Because companyname is public, this getter and direct field access return the same value.
     */
    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public void setJobs_name(String jobs_name) {
        this.jobs_name = jobs_name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returns the raw text, which is null if never set; parse it before any arithmetic.
     */
    public String getLoans_min_money() {
        return loans_min_money;
    }

    public void setLoans_min_money(String loans_min_money) {
        this.loans_min_money = loans_min_money;
    }

    public String getLoans_max_money() {
        return loans_max_money;
    }

    public void setLoans_max_money(String loans_max_money) {
        this.loans_max_money = loans_max_money;
    }

    public String getLoans_min_time() {
        return loans_min_time;
    }

    public void setLoans_min_time(String loans_min_time) {
        this.loans_min_time = loans_min_time;
    }

    public String getLoans_max_time() {
        return loans_max_time;
    }

    public void setLoans_max_time(String loans_max_time) {
        this.loans_max_time = loans_max_time;
    }

    public String getLoans_type() {
        return loans_type;
    }

    public void setLoans_type(String loans_type) {
        this.loans_type = loans_type;
    }

    /**
     * loans_type and loans_type_cn each have their own accessor pair, so updating one does not
     * touch the other.
     */
    public String getLoans_type_cn() {
        return loans_type_cn;
    }

    public void setLoans_type_cn(String loans_type_cn) {
        this.loans_type_cn = loans_type_cn;
    }

    public String getLoans_time() {
        return loans_time;
    }

    public void setLoans_time(String loans_time) {
        this.loans_time = loans_time;
    }

    public String getLoans_time_cn() {
        return loans_time_cn;
    }

    public void setLoans_time_cn(String loans_time_cn) {
        this.loans_time_cn = loans_time_cn;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCredit_cn() {
        return credit_cn;
    }

    public void setCredit_cn(String credit_cn) {
        this.credit_cn = credit_cn;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getAsset_cn() {
        return asset_cn;
    }

    public void setAsset_cn(String asset_cn) {
        this.asset_cn = asset_cn;
    }

    public String getRepaytype() {
        return repaytype;
    }

    public void setRepaytype(String repaytype) {
        this.repaytype = repaytype;
    }

    public String getRepaytype_cn() {
        return repaytype_cn;
    }

    public void setRepaytype_cn(String repaytype_cn) {
        this.repaytype_cn = repaytype_cn;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getNature_cn() {
        return nature_cn;
    }

    public void setNature_cn(String nature_cn) {
        this.nature_cn = nature_cn;
    }

    /**
     * Accessors do not follow field order; the subsite_id pair sits among the nature and
     * district_cn pairs.
     */
    public String getSubsite_id() {
        return subsite_id;
    }

    public void setSubsite_id(String subsite_id) {
        this.subsite_id = subsite_id;
    }

    public String getDistrict_cn() {
        return district_cn;
    }

    public void setDistrict_cn(String district_cn) {
        this.district_cn = district_cn;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public String getWage_cn() {
        return wage_cn;
    }

    public void setWage_cn(String wage_cn) {
        this.wage_cn = wage_cn;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_cn() {
        return tag_cn;
    }

    public void setTag_cn(String tag_cn) {
        this.tag_cn = tag_cn;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getGive_cn() {
        return give_cn;
    }

    public void setGive_cn(String give_cn) {
        this.give_cn = give_cn;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getWorktime_cn() {
        return worktime_cn;
    }

    public void setWorktime_cn(String worktime_cn) {
        this.worktime_cn = worktime_cn;
    }

    public String getDanbao() {
        return danbao;
    }

    public void setDanbao(String danbao) {
        this.danbao = danbao;
    }

    public String getDanbao_cn() {
        return danbao_cn;
    }

    public void setDanbao_cn(String danbao_cn) {
        this.danbao_cn = danbao_cn;
    }

    /**
     * contents, conditions and material are free text with no _cn companion.
     */
    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getAdviser() {
        return adviser;
    }

    public void setAdviser(String adviser) {
        this.adviser = adviser;
    }

    public String getAdviser_name() {
        return adviser_name;
    }

    public void setAdviser_name(String adviser_name) {
        this.adviser_name = adviser_name;
    }
}
