/*
 * Serializable help entry whose many String fields are filled by setters. Only id and title can be
 * read back, and id is read through getPageName.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A help (FAQ) node (parseNewsList).
 */
public class HelpItem implements Serializable {

    // "id"; the page is "/node_app/" + id
    private String id;

    private String title;

    private String subtitle;

    private String language;

    private String thumb;

    private String status;

    private String keywords;

    private String description;

    /**
     * Times are kept as plain strings, with no date parsing here.
     */
    private String createTime;

    private String updateTime;

    private String version;

    /**
     * A String, so comparing it as text puts "10" before "9" unless it is parsed first.
     */
    private String seqNum;

    /**
     * Returns id unchanged and builds no path; the caller adds the prefix, so id "42" gives
     * "/node_app/42".
     */
    public String getPageName() {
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }
}
