/*
 * Holds one repayment period. Fixed fields cover the period, day, principal (corpus), interest and
 * status, all as strings, and two parallel lists come from the same "detail" entries.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A period of a repayment plan (parseRepayPlans).
 */
public class RepayPlan implements Serializable {

    private String id;

    private String period;

    private String repayDay;

    private String corpus;

    private String interest;

    private String status;

    // "desc" of each "detail" entry
    private ArrayList<String> descs;

    // "amount" of each "detail" entry
    private ArrayList<String> amounts;

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriods() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRepayDay() {
        return repayDay;
    }

    public void setRepayDay(String repayDay) {
        this.repayDay = repayDay;
    }

    /**
     * Returns corpus as the string received.
     */
    public String getPrincipal() {
        return corpus;
    }

    public void setCorpus(String corpus) {
        this.corpus = corpus;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getState() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * getTitles and getContents are parallel: index i in each belongs to the same detail entry, so
     * titles.get(0) pairs with contents.get(0). Each is the stored list, not a copy, and is null
     * if never set.
     */
    public ArrayList<String> getTitles() {
        return descs;
    }

    public void setDescs(ArrayList<String> descs) {
        this.descs = descs;
    }

    public ArrayList<String> getContents() {
        return amounts;
    }

    public void setAmounts(ArrayList<String> amounts) {
        this.amounts = amounts;
    }
}
