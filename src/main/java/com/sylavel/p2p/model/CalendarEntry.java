/*
 * Serializable bean for one repayment row. Getters are named for display roles but read fields
 * with other names, which matters when binding views: getPrincipal reads serialNumber,
 * getDetailDate loanName, getExpectedRate progress, getCapital corpus, getProfit interest, and
 * isFestival haveOtherEarn.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A repayment of the payment calendar ("loanList" of DailyLoans).
 */
public class CalendarEntry implements Serializable {

    // "id", the project id
    private String id;

    // "serialNumber", shown after the loan name
    private String serialNumber;

    private String loanName;

    // "type": -1 hidden, 0 expected, 1 received
    private int type;

    // "progress", "a/b"
    private String progress;

    private String investMoney;

    private String corpus;

    private String interest;

    // "haveOtherEarn", shown as the sign mark
    private boolean haveOtherEarn;

    // set on the first entry of a day only
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrincipal() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDetailDate() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExpectedRate() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(String investMoney) {
        this.investMoney = investMoney;
    }

    public String getCapital() {
        return corpus;
    }

    public void setCorpus(String corpus) {
        this.corpus = corpus;
    }

    public String getProfit() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public boolean isFestival() {
        return haveOtherEarn;
    }

    public void setHaveOtherEarn(boolean haveOtherEarn) {
        this.haveOtherEarn = haveOtherEarn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
