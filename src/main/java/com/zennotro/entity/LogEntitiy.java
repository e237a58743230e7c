package com.zennotro.entity;

/**
 * 积分日志
 */
public class LogEntitiy {
    /** 日志列表 */
    public RechargeLogEntity point_info;
}
