/*
 * Serializable holder for one selectable item: a key naming it, the chosen value and an int image
 * resource id. Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.zennotro.entity;

import java.io.Serializable;

/**
 * 一条选择项:名称(key)、所选的值(value)和可选的图标资源
 */
public class CustomSelectEntity implements Serializable {
    private String key;
    private String value;
    /**
     * Stays at the int default of 0 until setImgResources is called.
     */
    private int imgResources;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }
}
