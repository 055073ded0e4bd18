/*
 * Each constant carries a fixed string code, "0", "1" or "2", which either accessor returns. There
 * is no lookup here from a code back to a constant.
 */
package com.sylavel.p2p.model;

/**
 * 平台类型 (the "platType" value sent to the server and passed between screens).
 * getValue() and getCode() return the same String.
 */
public enum AccountType {
    ACCOUNTTYPEALL("0"),
    ACCOUNTTYPEJX("1"),
    ACCOUNTTYPEYB("2");

    private final String value;

    AccountType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return value;
    }
}
