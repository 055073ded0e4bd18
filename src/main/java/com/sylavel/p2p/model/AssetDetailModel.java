/*
 * Serializable bean for one asset summary. All fields are Strings, stored and returned without
 * parsing or checks. Setters are named after the data keys and getters after display roles, so a
 * getter's name often differs from the field it reads, and some fields are read by two getters.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * H-plan asset summary (parseResultMsgAndResult, under "data").
 */
public class AssetDetailModel implements Serializable {

    private String page;

    private String loanId;

    private String type;

    private String projectId;

    /**
     * Read only through getAvailableBalance, not through a getter named after it.
     */
    private String todayInterest;

    private String totalInterest;

    private String totalMoney;

    /**
     * Read by both getLockPrincipal and getPrincipalInterest, so those two always return the same
     * value.
     */
    private String lockMoney;

    private String hPlanPrincipal;

    private String hPlanFrozen;

    /**
     * The two redeem limits are separate fields, each with its own getter.
     */
    private String redeemLimitMoney;

    private String userRedeemLimit;

    private String lastId;

    public void setPage(String page) {
        this.page = page;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTodayInterest(String todayInterest) {
        this.todayInterest = todayInterest;
    }

    /**
     * getAccumulatedIncome and getAccumulatedIncomes both return totalInterest.
     */
    public String getAccumulatedIncome() {
        return totalInterest;
    }

    public String getAccumulatedIncomes() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    /**
     * Total assets come from totalMoney.
     */
    public String getTotalAssets() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getLockPrincipal() {
        return lockMoney;
    }

    public void setLockMoney(String lockMoney) {
        this.lockMoney = lockMoney;
    }

    /**
     * The invest principal is hPlanPrincipal; getFreezeMoney below returns hPlanFrozen.
     */
    public String getInvestPrincipal() {
        return hPlanPrincipal;
    }

    public void setHPlanPrincipal(String hPlanPrincipal) {
        this.hPlanPrincipal = hPlanPrincipal;
    }

    public String getFreezeMoney() {
        return hPlanFrozen;
    }

    public void setHPlanFrozen(String hPlanFrozen) {
        this.hPlanFrozen = hPlanFrozen;
    }

    public String getRedeemLimitMoney() {
        return redeemLimitMoney;
    }

    public void setRedeemLimitMoney(String redeemLimitMoney) {
        this.redeemLimitMoney = redeemLimitMoney;
    }

    public String getUserRedeemLimit() {
        return userRedeemLimit;
    }

    public void setUserRedeemLimit(String userRedeemLimit) {
        this.userRedeemLimit = userRedeemLimit;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    /** Yesterday's earnings, shown under the summary's title. */
    public String getAvailableBalance() {
        return todayInterest;
    }

    /** The locked principal, the summary's third figure. */
    public String getPrincipalInterest() {
        return lockMoney;
    }
}
