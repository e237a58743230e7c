/*
 * One record in a combined history list, where log_type tells the kind of entry apart. Each field
 * is public and also has a getter and setter, so both paths share one value.
 */
package com.zennotro.entity;

public class OrderInfoEntity {

    /*创建时间*/
    public String log_adddate;
    /**
     * Time kept apart from log_adddate; nothing here joins or parses the two.
     */
    public String log_addtime;
    /*0 是订单  1 是积分记录*/
    public String log_type;
    /*用户id*/
    public String log_uid;
    /**
     * log_op_used has no accessor-side logic; it is stored as given.
     */
    public String log_op_used;
    public String log_value;
    /*相片连接*/
    public String log_url;

    /**
     * Returns the type as text, so compare it with "0" or "1" using equals; other values pass
     * through unchecked.
     */
    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getLog_uid() {
        return log_uid;
    }

    public void setLog_uid(String log_uid) {
        this.log_uid = log_uid;
    }

    public String getLog_op_used() {
        return log_op_used;
    }

    public void setLog_op_used(String log_op_used) {
        this.log_op_used = log_op_used;
    }

    public String getLog_addtime() {
        return log_addtime;
    }

    public void setLog_addtime(String log_addtime) {
        this.log_addtime = log_addtime;
    }

    public String getLog_adddate() {
        return log_adddate;
    }

    public void setLog_adddate(String log_adddate) {
        this.log_adddate = log_adddate;
    }

    public String getLog_value() {
        return log_value;
    }

    public void setLog_value(String log_value) {
        this.log_value = log_value;
    }

    /**
     * Returns the link as stored, or null if never set.
     */
    public String getLog_url() {
        return log_url;
    }

    public void setLog_url(String log_url) {
        this.log_url = log_url;
    }

}
