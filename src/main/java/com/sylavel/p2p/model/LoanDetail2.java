/*
 * Serializable holder for one investment project: its code, title, description, creation time,
 * image and link URLs, amount, rate, period and the borrower's name, phone and ID number. Each
 * accessor reads or writes a single field with no checks or conversion. Code, creation time,
 * amount, rate and period have setters only in this class, so their values can be written here but
 * are only carried along, for example through serialization.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * 投资项目
 */
public class LoanDetail2 implements Serializable {
    // 投资编号
    private String code;
    // 项目标题
    private String title;
    // 详细描述
    private String description;
    // 创建时间
    private long createTime;
    // 图片地址
    private String imageUrl;
    // 投资金额
    private double amount;
    // 链接地址
    private String linkUrl;
    // 投资利率
    private double rate;
    // 投资期限
    private double period;
    // 借款人姓名
    private String ownerName;
    // 联系电话
    private String ownerPhone;
    // 用户证件号码（借款人）
    private String ownerId;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Creation time is a long kept exactly as given; this class applies no unit or time zone to
     * it.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getTradeType() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Amount, rate and period are stored exactly as passed; nothing here rejects zero, negative or
     * NaN values.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setPeriod(double period) {
        this.period = period;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getMoney() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
