/*
 * Serializable banner bean whose link and image each have two setters. setUrl and setLinkUrl both
 * write url, and setPicture and setImageUrl both write picture, so the later call wins. getLinkUrl
 * and getImageUrl read the values back.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A home page banner (parseBannerPictures).
 */
public class BannerInfo implements Serializable {

    private String id;

    private String title;

    // "url", opened on click
    private String url;

    // "picture", the image url
    private String picture;

    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLinkUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setImageUrl(String picture) {
        this.picture = picture;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
