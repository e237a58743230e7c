/*
 * Holds share content: image, links, title, text, points info and program title.
 */
package com.zennotro.entity;

public class ShareEntity {

    public String img;
    public String url;
    public String title;
    public String content;
    public String share_url;
    public String point_info;
    public String program_title;
}
