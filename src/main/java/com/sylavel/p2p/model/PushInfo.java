/*
 * Serializable record of one push message: id, title, content, image URL, link URL, jump type and
 * an extra field. Each method sets or returns one field without checks; pushId, content and
 * imageUrl can be set but not read back here.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * 推送领取信息
 */
public class PushInfo implements Serializable {

    // 推送内容id
    private String pushId;
    // 推送标题
    private String title;
    // 推送内容
    private String content;
    // 推送图片地址
    private String imageUrl;
    // 推送图片链接地址
    private String linkUrl;
    // 页面跳转类型
    private int type;
    // 推送服务的附加字段
    private String extra;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * Type is an int that stays 0 until set; this class gives its values no meaning of its own.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
