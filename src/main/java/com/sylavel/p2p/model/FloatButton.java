/*
 * Serializable bean for the float button. Setters use key names and getters use display names:
 * getType reads buttonType, getLinkUrl url, getImageUrl picUrl and getTitle desc. Nothing is
 * parsed or checked.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * The home page float button ("floatButton").
 */
public class FloatButton implements Serializable {

    // "buttonType", e.g. "lottery"
    private String buttonType;

    private String url;

    private String picUrl;

    private String desc;

    public String getType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getLinkUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
