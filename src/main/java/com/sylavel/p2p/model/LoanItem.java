/*
 * Holds one row of a project list: the list parsers fill it through setters, and list rows read it
 * through getters, many of which share a field. Unlike LoanDetail, this class keeps
 * residualAmount, totalMoney and quota as ints. That lets getLoanAmount derive the joined amount
 * by subtraction instead of reading a server field. Text values stay as the strings received.
 * Unset strings read as null and unset ints as 0.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A row of the project lists (parseHomeData / parseProjectList).
 */
public class LoanItem implements Serializable {

    private String id;

    private String serialNumber;

    private String loanName;

    private String loanDesc;

    private String progress;

    // "ratePercent", "base" or "base,extra"
    private String ratePercent;

    // "period", "value,unit"
    private String period;

    private String thousandsIncome;

    private String accumulatedIncome;

    private String tagName;

    private String effectiveTime;

    private String overTime;

    private String tiexiDesc;

    // "projectType", 0 H-plan, 1 normal loan
    private int projectType;

    private int colorType;

    private int status;

    private int quota;

    private int totalMoney;

    private int residualAmount;

    // "accomplishNumber", the investor count
    private int accomplishNumber;

    /**
     * getId and getLoanId return the same id.
     */
    public String getId() {
        return id;
    }

    public String getLoanId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubName() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    /**
     * getDescription and getOneWord both return loanDesc.
     */
    public String getDescription() {
        return loanDesc;
    }

    public String getOneWord() {
        return loanDesc;
    }

    public void setLoanDesc(String loanDesc) {
        this.loanDesc = loanDesc;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getRate() {
        return ratePercent;
    }

    public void setRatePercent(String ratePercent) {
        this.ratePercent = ratePercent;
    }

    /**
     * getLoanPeriod and getDeadline return the same "value,unit" string. After a comma split,
     * index 0 is the value.
     */
    public String getLoanPeriod() {
        return period;
    }

    public String getDeadline() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRemainingAmount() {
        return thousandsIncome;
    }

    public void setThousandsIncome(String thousandsIncome) {
        this.thousandsIncome = thousandsIncome;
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

    public String getLoanNameTip() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Both times are kept as the strings received, with no parsing or time zone applied.
     */
    public String getOpenTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getEndTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    /**
     * Three getters read tiexiDesc.
     */
    public String getFloatingRate() {
        return tiexiDesc;
    }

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
     * getLoanType and getIsPos both return projectType, and an unset row reads as 0.
     */
    public int getLoanType() {
        return projectType;
    }

    public int getIsPos() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getProductStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * getLoanAmountSold and getOpenAmount both return quota.
     */
    public int getLoanAmountSold() {
        return quota;
    }

    public int getOpenAmount() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getLoanTotal() {
        return totalMoney;
    }

    public int getAmount() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Three getters share this int. It is the value that getLoanAmount subtracts from totalMoney.
     */
    public int getResidualAmount() {
        return residualAmount;
    }

    public int getInvestableAmount() {
        return residualAmount;
    }

    public int getAvailableAmount() {
        return residualAmount;
    }

    public void setResidualAmount(int residualAmount) {
        this.residualAmount = residualAmount;
    }

    /**
     * getLoanNum and getPeopleNum both return the investor count.
     */
    public int getLoanNum() {
        return accomplishNumber;
    }

    public int getPeopleNum() {
        return accomplishNumber;
    }

    public void setAccomplishNumber(int accomplishNumber) {
        this.accomplishNumber = accomplishNumber;
    }

    // the amount joined so far (the H-plan row's "累计加入")
    public String getLoanAmount() {
        // Recomputed on each call as totalMoney minus residualAmount: 100000 and 35000 give
        // "65000". Nothing clamps the result, so a residual above the total gives a negative
        // string such as "-500", and two unset fields give "0".
        return String.valueOf(totalMoney - residualAmount);
    }
}
