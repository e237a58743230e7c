/*
 * Holds one category's id, parentid, name and counts, but every field and accessor is static. The
 * values therefore belong to the class itself, and all code that reads them sees whatever was set
 * last.
 */
package com.zennotro.entity;

public class ConsumeLoanItemEntity {
    /**
     * Static, so every caller shares this one value; a second setId replaces the first everywhere.
     */
    public static String id;
    public static String parentid;
    //分类标题
    public static String categoryname;
    //公司职位数
    public static String stat_jobs;
    //简历投递数
    public static String stat_resume;


    public static String getId() {
        return id;
    }

    /**
     * Static setters have no this, so they assign through the class name.
     */
    public static void setId(String id) {
        ConsumeLoanItemEntity.id = id;
    }

    public static String getParentid() {
        return parentid;
    }

    public static void setParentid(String parentid) {
        ConsumeLoanItemEntity.parentid = parentid;
    }

    public static String getCategoryname() {
        return categoryname;
    }

    public static void setCategoryname(String categoryname) {
        ConsumeLoanItemEntity.categoryname = categoryname;
    }

    public static String getStat_jobs() {
        return stat_jobs;
    }

    public static void setStat_jobs(String stat_jobs) {
        ConsumeLoanItemEntity.stat_jobs = stat_jobs;
    }

    public static String getStat_resume() {
        return stat_resume;
    }

    public static void setStat_resume(String stat_resume) {
        ConsumeLoanItemEntity.stat_resume = stat_resume;
    }


}
