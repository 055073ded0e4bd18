/*
 * Serializable holder for one sub-account's amounts and identity, filled through setters. Several
 * getters return the same field under different names. Amounts are Strings and are neither parsed
 * nor formatted here.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A JiXin or Yeepay sub-account of the session user.
 */
public class AccountInfo implements Serializable {

    private String balance;

    private String frozen;

    // "realname", the account holder
    private String realname;

    private String idCard;

    // "bankcardNo", the bound bank card
    private String bankcardNo;

    // "jxAccountId", JiXin only
    private String jxAccountId;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * getFrozenAmount and getFreezeBalance both return frozen.
     */
    public String getFrozenAmount() {
        return frozen;
    }

    public String getFreezeBalance() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    /**
     * getRealName, getUserName and getAccountName all return realname.
     */
    public String getRealName() {
        return realname;
    }

    public String getUserName() {
        return realname;
    }

    public String getAccountName() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * getBankCardNo, getBankCard and getBankCardInfo all return bankcardNo.
     */
    public String getBankCardNo() {
        return bankcardNo;
    }

    public String getBankCard() {
        return bankcardNo;
    }

    /**
     * getJxBankAccNo, getAccountNumber and getAccountId all return jxAccountId, which stays null
     * unless setJxAccountId is called.
     */
    public String getJxBankAccNo() {
        return jxAccountId;
    }

    public String getAccountNumber() {
        return jxAccountId;
    }

    public String getBankCardInfo() {
        return bankcardNo;
    }

    public void setBankcardNo(String bankcardNo) {
        this.bankcardNo = bankcardNo;
    }

    public String getAccountId() {
        return jxAccountId;
    }

    public void setJxAccountId(String jxAccountId) {
        this.jxAccountId = jxAccountId;
    }
}
