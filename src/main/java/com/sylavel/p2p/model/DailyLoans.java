/*
 * Pairs one date with its CalendarEntry rows. getItems returns the stored list itself, so changes
 * through it alter this object, and it is null until setLoanList runs.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The repayments of one day (parseDailyLoans).
 */
public class DailyLoans implements Serializable {

    private String date;

    private ArrayList<CalendarEntry> loanList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<CalendarEntry> getItems() {
        return loanList;
    }

    public void setLoanList(ArrayList<CalendarEntry> loanList) {
        this.loanList = loanList;
    }
}
