/*
 * Enum singleton holding the current user's info and logged-in flag for the whole process.
 */
package com.sylavel.p2p.model;

public enum UserSession {
    INSTANCE;

    /**
     * 用户信息.
     */
    private UserInfoModel userInfo;

    /**
     * 是否已经登录
     */
    private boolean loggedIn;

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The flag is set separately from userInfo, so the two can disagree.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
