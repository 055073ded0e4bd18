/*
 * Serializable bag of settings and figures for one investment product: principal, annual, daily,
 * fee and bonus rates, minimum and maximum amounts, term in days, returns, penalty, margin,
 * progress, remaining and capacity figures, and a bidding range given by start rate, end rate,
 * step, weight and ceiling. Each method sets or returns one field with no validation and no
 * arithmetic, so related values such as minimum and maximum amount or daily and annual rate are
 * never derived from each other here. Only annual rate and total return can be read back through
 * this class; every other field has a setter only.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * 产品详细
 */
public class ProductInfo implements Serializable {
    /**
     * A boolean field starts false, so the product stays not enabled until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    // 本金
    private double principal;
    // 年化收益
    private double annualRate;
    // 最小投资金额
    private double minimumAmount;
    // 最大投资金额
    private double maximumAmount;
    // 费用
    private double feeRate;
    // 期限（天）
    private int termDays;
    // 投资奖励
    private double bonusRate;
    // 资金总回报
    private double totalReturn;
    // 日收益
    private double dailyRate;
    // 罚息
    private double penalty;
    // 保证金
    private double margin;
    // 投资次数
    private int count;
    // 进度
    private double progress;
    // 剩余额度
    private double remaining;
    // 累计收益
    private double income;
    // 额度
    private double capacity;
    // 资金上限
    private double limit;
    // 名称
    private String title;
    // 起始投标利率
    private double startRate;
    // 结束投标利率
    private double endRate;
    // 加息步长
    private double step;
    // 投标权重系数
    private double weight;
    // 投标上限
    private double ceiling;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public double getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(double annualRate) {
        this.annualRate = annualRate;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public void setFeeRate(double feeRate) {
        this.feeRate = feeRate;
    }

    /**
     * The term is a whole number of days; fractional terms cannot be represented.
     */
    public void setTermDays(int termDays) {
        this.termDays = termDays;
    }

    public void setBonusRate(double bonusRate) {
        this.bonusRate = bonusRate;
    }

    public double getTotalReturn() {
        return totalReturn;
    }

    /**
     * Total return is stored as supplied, not computed from principal, rate and term.
     */
    public void setTotalReturn(double totalReturn) {
        this.totalReturn = totalReturn;
    }

    public void setDailyRate(double dailyRate) {
        this.dailyRate = dailyRate;
    }

    public void setPenalty(double penalty) {
        this.penalty = penalty;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setRemaining(double remaining) {
        this.remaining = remaining;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Start rate, end rate and step are kept independently; nothing checks that start is below end
     * or that step is positive.
     */
    public void setStartRate(double startRate) {
        this.startRate = startRate;
    }

    public void setEndRate(double endRate) {
        this.endRate = endRate;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }
}
