/*
 * Read-only record of one recent activity. It holds the id, title, image path and link, and the
 * start and end times as strings, plus the int flags expire and is_state.
 */
package com.zennotro.entity;

/**
 * 最新活动
 */
public class LatelyActivityEntity {
    /** 活动ID */
    private String id;
    /** 标题 */
    private String title;
    /** 图片路径 */
    private String img_path;
    /** 活动链接 */
    private String img_url;
    /** 开始时间 */
    private String starttime;
    /** 结束时间,"0"为长期 */
    private String deadline;
    /** 是否有效 1:进行中 0:已过期 */
    private int expire;
    /** 新活动标记 0:新活动 1:非新活动 */
    private int is_state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getDeadline() {
        return deadline;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * The sense is the reverse of expire: here 0 marks the activity as new.
     */
    public int getIs_state() {
        return is_state;
    }
}
