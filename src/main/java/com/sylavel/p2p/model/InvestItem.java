/*
 * Serializable row for one investment, mixing String identifiers with double amounts and rates.
 * Two ids are kept apart: getId returns loanId to open the loan, while getInvestId returns id, the
 * investment itself. hasAgreement decides from contractUrl whether a contract exists.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A row of my investments (parsePagedInvests).
 */
public class InvestItem implements Serializable {

    private String projectId;

    private String loanId;

    private String loanName;

    // "id", the investment id
    private String id;

    private String time;

    private String status;

    private String ratePercent;

    private String type;

    // "contractUrl"; a row has an agreement when it has a contract url
    private String contractUrl;

    private String period;

    // "jd", progress 0-100
    private double jd;

    private double rate;

    /**
     * money and investMoney are separate fields, and getInvestAmount returns only investMoney.
     */
    private double money;

    private double investMoney;

    private double expectExtendBenefits;

    // "isAutoInvest"
    private boolean autoInvest;

    private boolean haveOtherEarn;

    /**
     * Null until setRepayRoadmap runs, and getRepayInfo returns it as is, so callers must handle
     * null.
     */
    private RepayRoadmap repayRoadmap;

    private double retractAmount;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getTitle() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    /** The loan's id: a row opens its loan. */
    public String getId() {
        return loanId;
    }

    /**
     * Returns the investment's own id, not the loan id that getId gives.
     */
    public String getInvestId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRatePercent(String ratePercent) {
        this.ratePercent = ratePercent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public boolean hasAgreement() {
        // Both null and "" give false. There is no trim, so " " gives true.
        return contractUrl != null && contractUrl.length() > 0;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getProgress() {
        return jd;
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getInvestAmount() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    public void setExpectExtendBenefits(double expectExtendBenefits) {
        this.expectExtendBenefits = expectExtendBenefits;
    }

    public void setAutoInvest(boolean autoInvest) {
        this.autoInvest = autoInvest;
    }

    public void setHaveOtherEarn(boolean haveOtherEarn) {
        this.haveOtherEarn = haveOtherEarn;
    }

    public RepayRoadmap getRepayInfo() {
        return repayRoadmap;
    }

    public void setRepayRoadmap(RepayRoadmap repayRoadmap) {
        this.repayRoadmap = repayRoadmap;
    }

    public double getRetractAmount() {
        return retractAmount;
    }
}
