/*
 * Holds one comment's time, level and text as plain strings.
 */
package com.zennotro.entity;

public class EvaluateEntity {
    /**
     * 评论时间
     */
    public String addtime;
    /**
     * 评论等级
     */
    public String level;
    /**
     * 评论内容
     */
    public String content;
}
