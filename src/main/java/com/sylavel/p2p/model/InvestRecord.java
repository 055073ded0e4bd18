/*
 * One bean serves three row kinds. Invest, earn and redeem rows each fill their own id and amount
 * fields but share one date field, written by setInvestDate, setEarnDate or setRedeemDate,
 * whichever ran last. Fields of the other kinds stay null, and several getters read fields their
 * names do not suggest.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * An H-plan invest, earn or redeem row (parseInvestList / parseEarnList / parseRedeemList).
 */
public class InvestRecord implements Serializable {

    // "date" of any of the three rows
    private String date;

    // invest row "id"
    private String investId;

    private String investMoney;

    // invest row "status"
    private String investStatus;

    // earn row "id"
    private String earnId;

    private String principal;

    private String rate;

    private String interest;

    // redeem row "id"
    private String redeemId;

    private String redeemMoney;

    // redeem row "status"
    private String redeemStatus;

    private String reason;




    /**
     * Returns the same shared field for every row kind.
     */
    public String getDate() {
        return date;
    }

    public void setInvestDate(String date) {
        this.date = date;
    }

    public void setEarnDate(String date) {
        this.date = date;
    }

    public void setRedeemDate(String date) {
        this.date = date;
    }

    public String getInvestRecordId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getInvestAmount() {
        return investMoney;
    }

    public void setInvestMoney(String investMoney) {
        this.investMoney = investMoney;
    }

    /**
     * Returns the invest status only; redeem rows use getRedeemStatus.
     */
    public String getStatus() {
        return investStatus;
    }

    public void setInvestStatus(String investStatus) {
        this.investStatus = investStatus;
    }

    public String getEarnRecordId() {
        return earnId;
    }

    public void setEarnId(String earnId) {
        this.earnId = earnId;
    }

    /**
     * Returns the earn row's principal.
     */
    public String getAssets() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returns the earn row's interest.
     */
    public String getEarning() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getRedeemRecordId() {
        return redeemId;
    }

    public void setRedeemId(String redeemId) {
        this.redeemId = redeemId;
    }

    public String getRedeemAmount() {
        return redeemMoney;
    }

    public void setRedeemMoney(String redeemMoney) {
        this.redeemMoney = redeemMoney;
    }

    public String getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public String getRedeemReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** The earn row's third column: its rate. */
    public String getTotalEarning() {
        // Returned as the raw String, unformatted.
        return rate;
    }

    /** The invest and redeem rows' middle column: their date. */
    public String getLoanName() {
        return date;
    }

    /**
     * Returns the shared date, the same value as getLoanName and getDate.
     */
    public String getRedeemLoanName() {
        return date;
    }
}
