package com.zennotro.entity;

import java.util.List;

/**
 * 套餐使用详情实体类
 *
 */
public class RechargeLogEntity {
    /**
     * jifen
     */
    public List<LogDataEntity> user_log;
}
