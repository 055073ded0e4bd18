/*
 * Serializable coupon bean. name, amount and lowerLimitMoney each have two getters with the same
 * result: getName/getTitle, getMoney/getValue and getCondition/getLimitCondition. The amount and
 * limit are Strings and are never parsed here.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A coupon (parsePagedLoanRecords).
 */
public class Coupon implements Serializable {

    private String id;

    private String name;

    private String amount;

    private String deadline;

    // "status": "unused", "used" or "expire"
    private String status;

    /**
     * An int, unlike the String amount, and 0 when never set.
     */
    private int returnMoney;

    private String returnTime;

    // "lowerLimitMoney", the condition of use
    private String lowerLimitMoney;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return amount;
    }

    public String getValue() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReturnMoney(int returnMoney) {
        this.returnMoney = returnMoney;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getCondition() {
        return lowerLimitMoney;
    }

    public String getLimitCondition() {
        return lowerLimitMoney;
    }

    public void setLowerLimitMoney(String lowerLimitMoney) {
        this.lowerLimitMoney = lowerLimitMoney;
    }
}
