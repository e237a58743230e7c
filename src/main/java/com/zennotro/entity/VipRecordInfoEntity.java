/*
 * Mutable holder for one membership privilege row: an int image resource, a title and a
 * description value, each with a getter and a setter.
 */
package com.zennotro.entity;

/**
 * 会员特权的一项:图标、标题、说明
 */
public class VipRecordInfoEntity {
    private int img;
    private String title;
    private String value;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
