/*
 * One banner slide: image path, its link and a share parameter.
 */
package com.zennotro.entity;

public class SlideurlEntity {
    /**
     * 图片路径
     */
    public String img_path;

    /**
     * 图片的URL
     */
    public String img_url;
    /**
     * 分享参数
     */
    public String share;
}
