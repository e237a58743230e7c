/*
 * One selectable label option, identified by id and tied to its parent by parentid, with a cbState
 * flag that tracks selection. It is Serializable so items can be passed whole, for example as the
 * values of SerializableMap.
 */
package com.zennotro.entity;

import java.io.Serializable;

/**
 * Fields are public as well as wrapped, so a setter and direct assignment write the same value.
 */
public class LoanLabelItemEntity implements Serializable {
    //父类ID
    public String parentid;
    //分类标题
    public String categoryname;
    //公司职位数
    public String stat_jobs;
    //简历投递数
    public String stat_resume;
    //唯一ID
    public String id;
    //是否选中
    public boolean cbState;


    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getStat_jobs() {
        return stat_jobs;
    }

    public void setStat_jobs(String stat_jobs) {
        this.stat_jobs = stat_jobs;
    }

    public String getStat_resume() {
        return stat_resume;
    }

    public void setStat_resume(String stat_resume) {
        this.stat_resume = stat_resume;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * cbState starts false, because boolean fields default to false, so a new item is unselected.
     */
    public boolean isCbState() {
        return cbState;
    }

    /**
     * Affects only this item; other items keep their own flags.
     */
    public void setCbState(boolean cbState) {
        this.cbState = cbState;
    }
}
