/*
 * Carries one push or in-app jump. type picks the target, and the other fields carry what that
 * target needs, such as a web url, a loan id and loan type, user data or an ad picture. Many
 * getters and setters alias one field, so a value set under one name reads back under another:
 * setContent and setDesc both write desc, and setLinkUrl and setWebUrl both write webUrl. Being
 * Serializable lets it be saved and passed between activities as an extra.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A push payload (parsePushMessage, under "push_result"), also the saved launcher ad and the
 * in-app jump that LoanInvestActivity sends to MainTabActivity.
 */
public class PushMessage implements Serializable {

    // "type": 0 web, 1 loan, 2-5 user pages, 6 launcher ad
    private int type;

    // the tab MainTabActivity selects
    private int subType;

    private String desc;

    private String webUrl;

    private String projectId;

    private int loanType;

    private String userId;

    private String phoneNumber;

    private String investId;

    private String loanName;

    private String title;

    // "pictureUrl", the launcher ad picture
    private String pictureUrl;

    // "adType": 0 download the picture, 1 delete it
    private int adType;

    private String messageId;

    private String pushType;

    /**
     * getType and getTargetType return the same int, and it is 0 when unset, which reads as the
     * web target.
     */
    public int getType() {
        return type;
    }

    public int getTargetType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns subType, which is 0 when never set.
     */
    public int getTab() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getContent() {
        return desc;
    }

    public String getText() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Writes the same field as setDesc, so whichever is called last wins.
     */
    public void setContent(String desc) {
        this.desc = desc;
    }

    public String getLinkUrl() {
        return webUrl;
    }

    public String getUrl() {
        return webUrl;
    }

    /**
     * getLinkUrl, getUrl and getBannerUrl all read webUrl.
     */
    public String getBannerUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setLinkUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getLoanId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    /**
     * getUserName and getVerifyName both return userId. Likewise, getUserPhone and getVerifyText
     * both return phoneNumber.
     */
    public String getUserName() {
        return userId;
    }

    public String getVerifyName() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return phoneNumber;
    }

    public String getVerifyText() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getImagePath and getResultUrl both read pictureUrl.
     */
    public String getImagePath() {
        return pictureUrl;
    }

    public String getResultUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Returns adType. An unset value reads as 0, the download case.
     */
    public int getResultCode() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * A String, unlike the int type, so compare it with equals and handle null.
     */
    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
