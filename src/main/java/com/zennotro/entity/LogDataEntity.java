/*
 * One log row held as six plain strings, each with the log_ prefix.
 */
package com.zennotro.entity;

public class LogDataEntity {
    public String log_adddate;
    public String log_addtime;
    public String log_value_mag;
    public String log_uid;
    public String log_op_type_cn;
    public String log_op_used;
}
