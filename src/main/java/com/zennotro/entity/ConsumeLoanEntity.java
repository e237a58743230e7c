package com.zennotro.entity;

/**
 * 消费贷款 首页
 *
 */
public class ConsumeLoanEntity {
}
