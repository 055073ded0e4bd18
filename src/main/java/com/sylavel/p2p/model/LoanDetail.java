/*
 * Holds one project's detail: a parser fills it through the setters, and screens read it through
 * getters. Several getters expose the same field under different names, so each screen gets the
 * value it expects. Amounts, rates, periods and countdowns stay in the string form the server
 * sent, while counts and money limits are ints. Nothing is converted, validated or cross-checked
 * here. Being Serializable lets the detail travel in an Intent or Bundle, and the tag list then
 * has to hold ProjectTag entries, which are Serializable as well.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Project detail (parseProjectDetail, under "result").
 */
public class LoanDetail implements Serializable {

    /**
     * Read back by both getSubName and getTitleSuffix. Every String field here is null and every
     * int is 0 until its setter runs.
     */
    private String serialNumber;

    private String loanName;

    // "effectiveRemainTime", seconds until the project opens
    private String effectiveRemainTime;

    private String progress;

    // "ratePercent", "base" or "base,extra"
    private String ratePercent;

    // "period", "value,unit"
    private String period;

    private String thousandsIncome;

    private String residualAmount;

    private String accumulatedIncome;

    private String accumulatedInvest;

    private String loanDesc;

    private String repayType;

    // "investRemainTime", seconds until bidding closes
    private String investRemainTime;

    private String riskLevel;

    // "moreDetailUrl", the page shown below the detail
    private String moreDetailUrl;

    private String tiexiDesc;

    // "type", 0 on demand
    private int type;

    private int status;

    // "accomplishNumber", the investor count
    private int accomplishNumber;

    private int minInvestMoney;

    // "cardinalNumber", the invest step
    private int cardinalNumber;

    private int totalMoney;

    private int quota;

    // "nodeAttr"
    private ArrayList<ProjectTag> nodeAttrs;

    public String getSubName() {
        return serialNumber;
    }

    public String getTitleSuffix() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * getName and getTitle return the same loanName, so the two can never differ.
     */
    public String getName() {
        return loanName;
    }

    public String getTitle() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    /**
     * Returns the seconds count as a string, not a timestamp, so the caller has to parse it and
     * handle null before counting down.
     */
    public String getOpenTime() {
        return effectiveRemainTime;
    }

    public void setEffectiveRemainTime(String effectiveRemainTime) {
        this.effectiveRemainTime = effectiveRemainTime;
    }

    /**
     * getProgress and getProgressPercent give the same string, and nothing here adds or strips a
     * percent sign.
     */
    public String getProgress() {
        return progress;
    }

    public String getProgressPercent() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Holds one value, or two joined by a comma, so split on ',' and handle both lengths: "8"
     * gives one part, while "8,2" gives base 8 and extra 2.
     */
    public String getRate() {
        return ratePercent;
    }

    public String getRateOfYear() {
        return ratePercent;
    }

    public void setRatePercent(String ratePercent) {
        this.ratePercent = ratePercent;
    }

    /**
     * Splitting on ',' gives the value at index 0 and the unit at index 1. getInvestmentHorizon
     * returns the same string.
     */
    public String getDeadline() {
        return period;
    }

    public String getInvestmentHorizon() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTenThousandIncome() {
        return thousandsIncome;
    }

    public void setThousandsIncome(String thousandsIncome) {
        this.thousandsIncome = thousandsIncome;
    }

    /**
     * Three getters share residualAmount. It is kept as a String here, though LoanItem stores the
     * same key as an int.
     */
    public String getInvestableAmount() {
        return residualAmount;
    }

    public String getAvailableAmount() {
        return residualAmount;
    }

    public String getRemainMoney() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getIncomeMoney() {
        return accumulatedIncome;
    }

    public String getProfit() {
        return accumulatedIncome;
    }

    public void setAccumulatedIncome(String accumulatedIncome) {
        this.accumulatedIncome = accumulatedIncome;
    }

    public void setAccumulatedInvest(String accumulatedInvest) {
        this.accumulatedInvest = accumulatedInvest;
    }

    public String getOneWord() {
        return loanDesc;
    }

    public void setLoanDesc(String loanDesc) {
        this.loanDesc = loanDesc;
    }

    public String getRepaymentMode() {
        return repayType;
    }

    public String getRepaymentType() {
        return repayType;
    }

    public void setRepayType(String repayType) {
        this.repayType = repayType;
    }

    /**
     * getRemainTime and getEndTime both return the bidding-close countdown in seconds, as a
     * string.
     */
    public String getRemainTime() {
        return investRemainTime;
    }

    public String getEndTime() {
        return investRemainTime;
    }

    public void setInvestRemainTime(String investRemainTime) {
        this.investRemainTime = investRemainTime;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getDetailUrl() {
        return moreDetailUrl;
    }

    public String getDescription() {
        return moreDetailUrl;
    }

    public void setMoreDetailUrl(String moreDetailUrl) {
        this.moreDetailUrl = moreDetailUrl;
    }

    /**
     * getSignText and getMoneySign both read tiexiDesc.
     */
    public String getSignText() {
        return tiexiDesc;
    }

    public String getMoneySign() {
        return tiexiDesc;
    }

    public void setTiexiDesc(String tiexiDesc) {
        this.tiexiDesc = tiexiDesc;
    }

    /**
     * An unset type reads as 0, the same as the on-demand value, so a caller cannot tell a missing
     * value from that case.
     */
    public int getPeriodType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPeopleNum() {
        return accomplishNumber;
    }

    public void setAccomplishNumber(int accomplishNumber) {
        this.accomplishNumber = accomplishNumber;
    }

    public int getMinInvestAmount() {
        return minInvestMoney;
    }

    public void setMinInvestMoney(int minInvestMoney) {
        this.minInvestMoney = minInvestMoney;
    }

    /**
     * Returned as a plain int with no check. It is 0 if never set, so a caller dividing by it must
     * guard against zero.
     */
    public int getIncreaseAmount() {
        return cardinalNumber;
    }

    public void setCardinalNumber(int cardinalNumber) {
        this.cardinalNumber = cardinalNumber;
    }

    public int getAmount() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getOpenAmount() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here. It is null
     * if setNodeAttrs was never called.
     */
    public ArrayList<ProjectTag> getTags() {
        return nodeAttrs;
    }

    public void setNodeAttrs(ArrayList<ProjectTag> nodeAttrs) {
        this.nodeAttrs = nodeAttrs;
    }
}
