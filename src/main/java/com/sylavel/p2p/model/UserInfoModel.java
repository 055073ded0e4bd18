/*
 * Keeps balances and sums as the strings the server sent, plus two AccountInfo objects for the
 * user's two accounts. Some values are derived on read rather than stored: the real name and id
 * card come from jxAccount, the second balance from ePayAccount, and isRealNameAuthed only checks
 * that jxAccount is present. Every alias setter writes the same field, so the last call wins:
 * setId("a") then setMemberId("b") makes both getUserId and getAuthId return "b". Serializing it
 * succeeds only if AccountInfo is Serializable as well.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;
import java.util.List;

/**
 * Session user (parseLogin / parseUserInfo). Screens read several values under other names;
 * those accessors share the field the parser fills.
 */
public class UserInfoModel implements Serializable {

    // "id"; also the user id given at registration and the id saved as "saveID"
    private String id;

    private String username;

    private String email;

    private String mobileNumber;

    // "photo", the head image url
    private String photo;

    // "sum", total assets
    private String sum;

    /**
     * Read by getInterest, getAccumulatedIncome and getAccumulativeTotal.
     */
    private String investsInterest;

    private String balance;

    private String frozen;

    /**
     * Read back only through getAssetProperty.
     */
    private String hPlanSum;

    private String hPlanTotalInterest;

    // "hPlanState"; "1" shows the plan card in the user centre, "0" hides it
    private String hPlanState;

    private String projectSum;

    private String projectTotalInterest;

    /**
     * getWaitPrincipal and getWaitAmount both return this string.
     */
    private String waitToRecover;

    private String alreadyRecoverMoney;

    private String waitInterest;

    private String alreadyInterest;

    private String totalInvest;

    // "isSetTradPwd"; empty means no trade password
    private String tradPwdSet;

    private String boundBankCardName;

    // "jxAccount" (JiXin depository account); null until the user has opened it
    private AccountInfo jxAccount;

    // "ePayAccount" (Yeepay account)
    private AccountInfo ePayAccount;

    /**
     * getQuickUnsupportBanks and getUnsupportedBanks return this list itself, not a copy, and null
     * when never set.
     */
    private List<String> notSupportQuickRechargeBanks;

    private String referrer;

    /**
     * bankNames and cashBanks have no setter in this class, so their getters return whatever the
     * fields hold, null by default.
     */
    private List<String> bankNames;

    private List<String> cashBanks;

    /**
     * Both flags have only getters, so they read false unless the fields are filled some other
     * way.
     */
    private boolean withdrawDisabled;

    private boolean transferOutDisabled;

    public String getUserId() {
        return id;
    }

    public String getAuthId() {
        return id;
    }

    /**
     * setId, setUserId, setMemberId and setAuthId all write the one id field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String id) {
        this.id = id;
    }

    public void setMemberId(String id) {
        this.id = id;
    }

    public void setAuthId(String id) {
        this.id = id;
    }

    /**
     * setUsername and setUserName both write the field this getter returns.
     */
    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * getMobileNumber, getMobile, getPhone and getPhoneNumber all return mobileNumber, which both
     * setMobileNumber and setPhone write.
     */
    public String getMobile() {
        return mobileNumber;
    }

    public String getPhone() {
        return mobileNumber;
    }

    public String getPhoneNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPhone(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * getPhoto, getHeadUrl and getHeaderUrl return one url, written by setPhoto or
     * setHeadImageUrl.
     */
    public String getHeadUrl() {
        return photo;
    }

    public String getHeaderUrl() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setHeadImageUrl(String photo) {
        this.photo = photo;
    }

    /**
     * getTotalAssets and getAssetTotal return the same sum string.
     */
    public String getTotalAssets() {
        return sum;
    }

    public String getAssetTotal() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getInterest() {
        return investsInterest;
    }

    public String getAccumulatedIncome() {
        return investsInterest;
    }

    public void setInvestsInterest(String investsInterest) {
        this.investsInterest = investsInterest;
    }

    /**
     * Four getters return this same balance string.
     */
    public String getBalance() {
        return balance;
    }

    public String getAvailableBalance() {
        return balance;
    }

    public String getUsableBalance() {
        return balance;
    }

    public String getAvailableMoney() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * getFrozenAmount and getFreezeBalance both return frozen.
     */
    public String getFrozenAmount() {
        return frozen;
    }

    public String getFreezeBalance() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getAssetProperty() {
        return hPlanSum;
    }

    public void setHPlanSum(String hPlanSum) {
        this.hPlanSum = hPlanSum;
    }

    public void setHPlanTotalInterest(String hPlanTotalInterest) {
        this.hPlanTotalInterest = hPlanTotalInterest;
    }

    /**
     * Returns hPlanState as a string, so compare it with "1" rather than treating it as a flag.
     * The account-based check is isRealNameAuthed.
     */
    public String getAuthStatus() {
        return hPlanState;
    }

    public void setHPlanState(String hPlanState) {
        this.hPlanState = hPlanState;
    }

    public String getAssetProject() {
        return projectSum;
    }

    public void setProjectSum(String projectSum) {
        this.projectSum = projectSum;
    }

    public String getAllEarnings() {
        return projectTotalInterest;
    }

    public void setProjectTotalInterest(String projectTotalInterest) {
        this.projectTotalInterest = projectTotalInterest;
    }

    public String getWaitPrincipal() {
        return waitToRecover;
    }

    public String getWaitAmount() {
        return waitToRecover;
    }

    public void setWaitToRecover(String waitToRecover) {
        this.waitToRecover = waitToRecover;
    }

    public String getReceivedPrincipal() {
        return alreadyRecoverMoney;
    }

    public void setAlreadyRecoverMoney(String alreadyRecoverMoney) {
        this.alreadyRecoverMoney = alreadyRecoverMoney;
    }

    public String getWaitInterest() {
        return waitInterest;
    }

    public void setWaitInterest(String waitInterest) {
        this.waitInterest = waitInterest;
    }

    public String getReceivedInterest() {
        return alreadyInterest;
    }

    public void setAlreadyInterest(String alreadyInterest) {
        this.alreadyInterest = alreadyInterest;
    }

    public String getAccInvest() {
        return totalInvest;
    }

    public void setTotalInvest(String totalInvest) {
        this.totalInvest = totalInvest;
    }

    /**
     * Returns the set-or-not marker, not a password. A never-set value is null, which a plain
     * isEmpty() call would throw on, so test for null first.
     */
    public String getTradePwd() {
        return tradPwdSet;
    }

    public void setTradPwdSet(String tradPwdSet) {
        this.tradPwdSet = tradPwdSet;
    }

    public String getBankName() {
        return boundBankCardName;
    }

    public String getBankCode() {
        return boundBankCardName;
    }

    public void setBoundBankCardName(String boundBankCardName) {
        this.boundBankCardName = boundBankCardName;
    }

    /**
     * Six getters return this same jxAccount reference, so each is null until setJxAccount runs.
     */
    public AccountInfo getJxAccount() {
        return jxAccount;
    }

    public AccountInfo getAccountInfo() {
        return jxAccount;
    }

    public AccountInfo getAccount() {
        return jxAccount;
    }

    public AccountInfo getRealNameInfo() {
        return jxAccount;
    }

    public AccountInfo getOpenAccountInfo() {
        return jxAccount;
    }

    public AccountInfo getPersonalTitle() {
        return jxAccount;
    }

    public void setJxAccount(AccountInfo jxAccount) {
        this.jxAccount = jxAccount;
    }

    public AccountInfo getYbAccount() {
        return ePayAccount;
    }

    public void setEPayAccount(AccountInfo ePayAccount) {
        this.ePayAccount = ePayAccount;
    }

    public List<String> getQuickUnsupportBanks() {
        return notSupportQuickRechargeBanks;
    }

    public List<String> getUnsupportedBanks() {
        return notSupportQuickRechargeBanks;
    }

    public void setNotSupportQuickRechargeBanks(List<String> notSupportQuickRechargeBanks) {
        this.notSupportQuickRechargeBanks = notSupportQuickRechargeBanks;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public List<String> getBankNames() {
        return bankNames;
    }

    public List<String> getCashBanks() {
        return cashBanks;
    }

    // the Yeepay account's balance; null without that account
    public String getYeepayBalance() {
        // Returns null both when the account is absent and when its balance is null, so a caller
        // cannot tell the two apart from the result.
        return ePayAccount == null ? null : ePayAccount.getBalance();
    }

    // the real-name data is the depository account's: its holder is verified when it is opened
    public String getRealName() {
        return jxAccount == null ? null : jxAccount.getRealName();
    }

    /**
     * Null-guarded like getRealName, and read from the same account.
     */
    public String getIdCardNumber() {
        return jxAccount == null ? null : jxAccount.getIdCard();
    }

    public String getAccumulativeTotal() {
        return investsInterest;
    }

    /**
     * True whenever jxAccount is non-null, whatever that account holds. A user whose data never
     * set jxAccount reads as not verified.
     */
    public boolean isRealNameAuthed() {
        return jxAccount != null;
    }

    public boolean isWithdrawDisabled() {
        return withdrawDisabled;
    }

    public boolean isTransferOutDisabled() {
        return transferOutDisabled;
    }
}
