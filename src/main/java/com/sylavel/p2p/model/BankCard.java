/*
 * Serializable card record filled field by field through setters. Getters exist only for id, bank,
 * cardNo, status and bankCardUrl, several of them under two names.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A bound bank card (parseBankCards / parseBankCardList, or built from the card page).
 */
public class BankCard implements Serializable {

    private String id;

    private String name;

    // "bank", the bank name
    private String bank;

    private String bankServiceType;

    private String bankNo;

    private String bankProvince;

    private String bankCity;

    private String bankArea;

    private String bankCardType;

    private String accountName;

    // "cardNo", the card number
    private String cardNo;

    // "bindingprice"
    private String bindingPrice;

    /**
     * time and status are plain Strings, and no format is enforced here.
     */
    private String time;

    private String status;

    // "bankCardUrl", the bank logo
    private String bankCardUrl;

    /**
     * getId and getBankCardId both return id, the record's own id, which is kept apart from the
     * card number in cardNo.
     */
    public String getId() {
        return id;
    }

    public String getBankCardId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The bank name is read from the field bank.
     */
    public String getBankName() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankServiceType(String bankServiceType) {
        this.bankServiceType = bankServiceType;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * getCardNo and getCardId both return the card number, not id, even though getCardId's name
     * suggests otherwise.
     */
    public String getCardNo() {
        return cardNo;
    }

    public String getCardId() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setBindingPrice(String bindingPrice) {
        this.bindingPrice = bindingPrice;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returned as the raw string; this class fixes no allowed values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * getLogo and getLogoUrl both return bankCardUrl.
     */
    public String getLogo() {
        return bankCardUrl;
    }

    public String getLogoUrl() {
        return bankCardUrl;
    }

    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }
}
