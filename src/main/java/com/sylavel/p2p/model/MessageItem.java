/*
 * Plain holder for one news row. The parser sets each field and the list reads it back unchanged;
 * the date stays a formatted string and is never parsed here.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A news row (parseMessageList).
 */
public class MessageItem implements Serializable {

    private String id;

    private String title;

    private String desc;

    // "yyyy-MM-dd HH:mm:ss"
    private String date;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Kept as a string, so a screen that needs a real date must parse it with that pattern and
     * handle null or another format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
