/*
 * Holds an investment's repayment summary in four groups: unpaid, paid, repay and next-repay. Each
 * group is split into money, principal (corpus), interest, fee and default interest. The unpaid
 * and paid groups also carry a period count, and the next-repay group carries a date string. All
 * amounts are doubles and read as 0 when never set. Only the unpaid and paid totals can be read
 * back, through getPendingAmount and getReturnAmount.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * Repayment summary of an investment ("repayRoadmap" of InvestItem).
 */
public class RepayRoadmap implements Serializable {

    /**
     * Defaults to false, and only setFeePlus changes it.
     */
    private boolean feePlus;

    // "unPaidMoney", still to be repaid
    private double unPaidMoney;

    private double unPaidCorpus;

    private double unPaidInterest;

    private double unPaidFee;

    /**
     * unPaidPeriod and paidPeriod are int counts, unlike the double amounts, and both are 0 until
     * set.
     */
    private int unPaidPeriod;

    private double unPaidDefaultInterest;

    // "paidMoney", already repaid
    private double paidMoney;

    private double paidCorpus;

    private double paidInterest;

    private double paidFee;

    private double paidDefaultInterest;

    private int paidPeriod;

    private double repayMoney;

    private double repayCorpus;

    private double repayInterest;

    private double repayFee;

    private double repayDefaultInterest;

    /**
     * Kept as the string received; null until setNextRepayDate runs.
     */
    private String nextRepayDate;

    private double nextRepayMoney;

    private double nextRepayCorpus;

    private double nextRepayInterest;

    private double nextRepayFee;

    private double nextRepayDefaultInterest;

    public void setFeePlus(boolean feePlus) {
        this.feePlus = feePlus;
    }

    /**
     * Returns unPaidMoney exactly as given; it is never recomputed from the corpus, interest, fee
     * and default-interest parts. It agrees with them only if the figures set did.
     */
    public double getPendingAmount() {
        return unPaidMoney;
    }

    public void setUnPaidMoney(double unPaidMoney) {
        this.unPaidMoney = unPaidMoney;
    }

    public void setUnPaidCorpus(double unPaidCorpus) {
        this.unPaidCorpus = unPaidCorpus;
    }

    public void setUnPaidInterest(double unPaidInterest) {
        this.unPaidInterest = unPaidInterest;
    }

    public void setUnPaidFee(double unPaidFee) {
        this.unPaidFee = unPaidFee;
    }

    public void setUnPaidPeriod(int unPaidPeriod) {
        this.unPaidPeriod = unPaidPeriod;
    }

    public void setUnPaidDefaultInterest(double unPaidDefaultInterest) {
        this.unPaidDefaultInterest = unPaidDefaultInterest;
    }

    /**
     * Returns paidMoney as given, in the same way, with no sum of the paid parts.
     */
    public double getReturnAmount() {
        return paidMoney;
    }

    public void setPaidMoney(double paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setPaidCorpus(double paidCorpus) {
        this.paidCorpus = paidCorpus;
    }

    public void setPaidInterest(double paidInterest) {
        this.paidInterest = paidInterest;
    }

    public void setPaidFee(double paidFee) {
        this.paidFee = paidFee;
    }

    public void setPaidDefaultInterest(double paidDefaultInterest) {
        this.paidDefaultInterest = paidDefaultInterest;
    }

    public void setPaidPeriod(int paidPeriod) {
        this.paidPeriod = paidPeriod;
    }

    public void setRepayMoney(double repayMoney) {
        this.repayMoney = repayMoney;
    }

    public void setRepayCorpus(double repayCorpus) {
        this.repayCorpus = repayCorpus;
    }

    public void setRepayInterest(double repayInterest) {
        this.repayInterest = repayInterest;
    }

    public void setRepayFee(double repayFee) {
        this.repayFee = repayFee;
    }

    public void setRepayDefaultInterest(double repayDefaultInterest) {
        this.repayDefaultInterest = repayDefaultInterest;
    }

    public void setNextRepayDate(String nextRepayDate) {
        this.nextRepayDate = nextRepayDate;
    }

    public void setNextRepayMoney(double nextRepayMoney) {
        this.nextRepayMoney = nextRepayMoney;
    }

    public void setNextRepayCorpus(double nextRepayCorpus) {
        this.nextRepayCorpus = nextRepayCorpus;
    }

    public void setNextRepayInterest(double nextRepayInterest) {
        this.nextRepayInterest = nextRepayInterest;
    }

    public void setNextRepayFee(double nextRepayFee) {
        this.nextRepayFee = nextRepayFee;
    }

    public void setNextRepayDefaultInterest(double nextRepayDefaultInterest) {
        this.nextRepayDefaultInterest = nextRepayDefaultInterest;
    }
}
