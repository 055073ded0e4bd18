/*
 * Turns the server's JSON replies, plus two pieces of markup, into Android Bundles and model
 * objects for the calling screens. Most public methods follow one path: tokenize the outer object,
 * copy resultCode as sent, pass resultMsg and result through decrypt, then parse the decrypted
 * result as JSON and build models through the private item parsers. Lists and models are stored as
 * Serializable values under keys such as "data", "result" or "dataList", and a key is usually left
 * out when its payload is empty, so callers must treat those keys as optional. parseLogin and
 * parseUserInfo also write into the shared UserSession.INSTANCE user model instead of the Bundle.
 */
package com.sylavel.p2p.net;

import android.os.Bundle;
import android.util.Xml;

import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.AssetDetailModel;
import com.sylavel.p2p.model.BankCard;
import com.sylavel.p2p.model.BannerInfo;
import com.sylavel.p2p.model.CalendarEntry;
import com.sylavel.p2p.model.Coupon;
import com.sylavel.p2p.model.DailyLoans;
import com.sylavel.p2p.model.FloatButton;
import com.sylavel.p2p.model.HelpItem;
import com.sylavel.p2p.model.InvestItem;
import com.sylavel.p2p.model.InvestRecord;
import com.sylavel.p2p.model.LoanDetail;
import com.sylavel.p2p.model.LoanDetail2;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.model.MessageItem;
import com.sylavel.p2p.model.ProjectTag;
import com.sylavel.p2p.model.PushInfo;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.model.RepayPlan;
import com.sylavel.p2p.model.RepayRoadmap;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.DesCipher;
import com.sylavel.p2p.util.JsonUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields, so one instance can serve any number of calls; the only shared state any method
 * touches is UserSession.INSTANCE. Encrypted replies share one envelope: resultCode in plain text,
 * and resultMsg and result as ciphertext. The methods differ in which of the three they decrypt,
 * whether they skip empty values first, and what shape they expect the decrypted result to have:
 * an object, a bare array, or a plain string handed back to the caller.
 */
public class ApiResponseParser {

    // Decrypts an encrypted response field; empty input yields "".
    private String decrypt(String resultMsg) {
        String result = "";
        if (!CommonUtils.isEmptyString(resultMsg)) {
            // Every encrypted field in every reply goes through this one DESede CBC transform with
            // the same fixed key and IV arguments, so all of them must have been produced with
            // matching settings. What DesCipher returns for ciphertext it cannot decrypt is
            // decided inside DesCipher; parsePagedLoanRecords is the only method here that tests
            // the decrypted value for null and turns it into an IOException.
            result = DesCipher.decryptDesEde(resultMsg, "<DESEDE_KEY_PLACEHOLDER>", "<IV_KEY>",
                    "DESede/CBC/PKCS5Padding");
        }
        return result;
    }

    /**
     * Reads the login reply and, as a side effect, refreshes the user model held by
     * UserSession.INSTANCE. The returned Bundle carries only resultCode and the decrypted
     * resultMsg, so callers read user data from the session afterwards. Throws JSONException when
     * json or the decrypted result is not valid JSON.
     */
    public Bundle parseLogin(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        // The top-level value must be a JSON object: a JSON array or a bare string here makes the
        // cast throw ClassCastException, which escapes instead of JSONException. The same cast is
        // used at the start of nearly every method below.
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        // resultMsg is decrypted with no emptiness check of its own; decrypt returns "" for an
        // empty value, so an empty message is stored as "" instead of being skipped.
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        // The decrypted plaintext is itself a JSON object. When decryption gives an empty string
        // the whole block below is skipped and the session model is left exactly as it was.
        result = decrypt(result);

        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                // Reuses the session's existing model rather than building a fresh one, so
                // anything the code below leaves untouched (an absent jxAccount, ePayAccount or
                // bank list) keeps its earlier value. A new model is created only when the session
                // holds none.
                UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
                if (userInfoModel == null) {
                    userInfoModel = new UserInfoModel();
                }
                String id = JsonUtils.optStringValue(resultObject, "id");
                String userName = JsonUtils.optStringValue(resultObject, "username");
                String photo = JsonUtils.optStringValue(resultObject, "photo");
                String email = JsonUtils.optStringValue(resultObject, "email");
                String phoneNumber = JsonUtils.optStringValue(resultObject, "mobileNumber");
                String sum = JsonUtils.optStringValue(resultObject, "sum");
                String investsInterest = JsonUtils.optStringValue(resultObject, "investsInterest");

                String accountBalance = JsonUtils.optStringValue(resultObject, "balance");
                String accountFrozen = JsonUtils.optStringValue(resultObject, "frozen");

                String hPlanSum = JsonUtils.optStringValue(resultObject, "hPlanSum");
                String hPlanTotalInterest = JsonUtils.optStringValue(resultObject, "hPlanTotalInterest");
                String projectSum = JsonUtils.optStringValue(resultObject, "projectSum");
                String waitToRecover = JsonUtils.optStringValue(resultObject, "waitToRecover");

                String alreadyRecoverMoney = JsonUtils.optStringValue(resultObject, "alreadyRecoverMoney");
                String waitInterest = JsonUtils.optStringValue(resultObject, "waitInterest");
                String alreadyInterest = JsonUtils.optStringValue(resultObject, "alreadyInterest");
                String totalInvest = JsonUtils.optStringValue(resultObject, "totalInvest");
                String projectTotalInterest = JsonUtils.optStringValue(resultObject, "projectTotalInterest");

                String hPlanState = JsonUtils.optStringValue(resultObject, "hPlanState");
                String tradPwdSet = JsonUtils.optStringValue(resultObject, "isSetTradPwd"); //是否设置交易密码
                String jxAccount = JsonUtils.optStringValue(resultObject, "jxAccount");
                String ePayAccount = JsonUtils.optStringValue(resultObject, "ePayAccount");
                String boundBankCardName = JsonUtils.optStringValue(resultObject, "boundBankCardName");

                // Every scalar field is overwritten with whatever optStringValue gives for this
                // reply, including for keys the server left out, so these values never mix with
                // those of an earlier reply.
                userInfoModel.setId(id);
                userInfoModel.setUsername(userName);
                userInfoModel.setEmail(email);
                userInfoModel.setMobileNumber(phoneNumber);
                userInfoModel.setPhoto(photo);
                userInfoModel.setSum(sum);
                userInfoModel.setInvestsInterest(investsInterest);
                userInfoModel.setBalance(accountBalance);
                userInfoModel.setFrozen(accountFrozen);
                userInfoModel.setHPlanSum(hPlanSum);
                userInfoModel.setHPlanTotalInterest(hPlanTotalInterest);
                userInfoModel.setProjectSum(projectSum);
                userInfoModel.setWaitToRecover(waitToRecover);

                userInfoModel.setAlreadyRecoverMoney(alreadyRecoverMoney);
                userInfoModel.setWaitInterest(waitInterest);
                userInfoModel.setAlreadyInterest(alreadyInterest);
                userInfoModel.setTotalInvest(totalInvest);
                userInfoModel.setProjectTotalInterest(projectTotalInterest);

                userInfoModel.setHPlanState(hPlanState);

                userInfoModel.setTradPwdSet(tradPwdSet);
                userInfoModel.setBoundBankCardName(boundBankCardName);

                // jxAccount arrives as a string that contains JSON, so it goes through a second
                // tokenizer; when the string is empty the jxAccount already on the reused model
                // stays in place.
                if (!CommonUtils.isEmptyString(jxAccount)) {
                    JSONTokener resultTokener2 = new JSONTokener(jxAccount);
                    JSONObject resultObject2 = (JSONObject) resultTokener2.nextValue();
                    if (resultObject2 != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        String balance = JsonUtils.optStringValue(resultObject2, "balance");
                        String frozen = JsonUtils.optStringValue(resultObject2, "frozen");
                        String realname = JsonUtils.optStringValue(resultObject2, "realname");
                        String idCard = JsonUtils.optStringValue(resultObject2, "idCard");
                        String bankcardNo = JsonUtils.optStringValue(resultObject2, "bankcardNo");
                        // jxAccountId is read only for this account; the ePayAccount block below
                        // builds the same AccountInfo type without it.
                        String jxAccountId = JsonUtils.optStringValue(resultObject2, "jxAccountId");

                        accountInfo.setBalance(balance);
                        accountInfo.setFrozen(frozen);
                        accountInfo.setRealname(realname);
                        accountInfo.setIdCard(idCard);
                        accountInfo.setBankcardNo(bankcardNo);
                        accountInfo.setJxAccountId(jxAccountId);

                        userInfoModel.setJxAccount(accountInfo);
                    }
                }
                // Same nested parse as jxAccount, minus jxAccountId; an empty ePayAccount likewise
                // leaves the earlier account object on the model.
                if (!CommonUtils.isEmptyString(ePayAccount)) {
                    JSONTokener resultTokener2 = new JSONTokener(ePayAccount);
                    JSONObject resultObject2 = (JSONObject) resultTokener2.nextValue();
                    if (resultObject2 != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        String balance = JsonUtils.optStringValue(resultObject2, "balance");
                        String frozen = JsonUtils.optStringValue(resultObject2, "frozen");
                        String realname = JsonUtils.optStringValue(resultObject2, "realname");
                        String idCard = JsonUtils.optStringValue(resultObject2, "idCard");
                        String bankcardNo = JsonUtils.optStringValue(resultObject2, "bankcardNo");

                        accountInfo.setBalance(balance);
                        accountInfo.setFrozen(frozen);
                        accountInfo.setRealname(realname);
                        accountInfo.setIdCard(idCard);
                        accountInfo.setBankcardNo(bankcardNo);

                        userInfoModel.setEPayAccount(accountInfo);
                    }
                }

                JSONArray banks = JsonUtils.optJSONArrayValue(resultObject, "notSupportQuickRechargeBanks");
                // The bank list is replaced only when the array has at least one entry, so a
                // missing or empty array keeps any list from an earlier login or refresh on the
                // model.
                if (banks != null && banks.length() > 0) {
                    List<String> notSupportQuickRechargeBanks = new ArrayList<String>();
                    for (int i = 0; i < banks.length(); i++) {
                        notSupportQuickRechargeBanks.add(banks.getString(i));
                    }
                    userInfoModel.setNotSupportQuickRechargeBanks(notSupportQuickRechargeBanks);
                }

                // Writing back is needed because a new model may have been created above when the
                // session had none; in this method this is the only way the parsed data reaches
                // the rest of the app.
                UserSession.INSTANCE.setUserInfo(userInfoModel);
            }
        }
        return bundle;
    }

    /**
     * Returns resultCode, decrypted resultMsg and, when the decrypted result is a non-empty JSON
     * object, its userId. Without such a result the userId key is absent, so getString on it gives
     * null.
     */
    public Bundle parseUserId(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);

        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                String userId = JsonUtils.optStringValue(resultObject, "userId");
                bundle.putString("userId", userId);
            }
        }
        return bundle;
    }

    /**
     * Uses the same envelope handling as parseUserId and adds yeepayData from the decrypted
     * result. Both userId and yeepayData are present only when result decrypts to a non-empty
     * object, and they are stored exactly as the payload holds them.
     */
    public Bundle parseYeepayData(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);

        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                String userId = JsonUtils.optStringValue(resultObject, "userId");
                String yeepayData = JsonUtils.optStringValue(resultObject, "yeepayData");
                bundle.putString("userId", userId);
                bundle.putString("yeepayData", yeepayData);
            }
        }
        return bundle;
    }

    /**
     * Reads only the status pair; any result field in the reply is ignored, so a caller that needs
     * the payload must use parseResultWithData, parseResultAndResult or one of the typed parsers.
     */
    public Bundle parseResultMsgOnly(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        return bundle;
    }

    /**
     * Runs the same steps as parseResultMsgOnly: result is never read, and only resultCode and the
     * decrypted resultMsg are returned.
     */
    public Bundle parseResultOnly(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        return bundle;
    }

    /**
     * Collects four independent pieces from one decrypted result object: banner list, floating
     * button, client update notice and project list. Each goes under its own key and is added only
     * when present, so every one of these keys is optional to the caller.
     */
    public Bundle parseHomeData(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        // The raw result is tested before decryption here, so an empty field skips decrypt
        // entirely; the second test below catches ciphertext whose plaintext is empty.
        if (result != null && (!"".equals(result))) {
            result = decrypt(result);

            if (CommonUtils.isEmptyString(result) == false) {
                JSONTokener resultTokener = new JSONTokener(result);
                JSONObject resultObject = (JSONObject) resultTokener.nextValue();
                if (resultObject != null) {
                    // parseBannerPictures returns null when there are no banners, which keeps the
                    // key out of the Bundle instead of storing an empty list.
                    ArrayList<BannerInfo> bannerPictures = parseBannerPictures(resultObject);
                    if (bannerPictures != null) {
                        bundle.putSerializable("bannerPictures", bannerPictures);
                    }
                    FloatButton floatButton = parseFloatButton(resultObject);
                    if (floatButton != null) {
                        bundle.putSerializable("floatButton", floatButton);
                    }
                    // The update notice is stored as a PushInfo whose generic slots carry update
                    // fields; see parseClientUpdate for which slot holds what.
                    PushInfo clientUpdateMess = parseClientUpdate(resultObject);
                    if (clientUpdateMess != null) {
                        bundle.putSerializable("clientUpdateMess", clientUpdateMess);
                    }
                    JSONArray projectArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                    if (projectArray != null && projectArray.length() > 0) {
                        // The list is sized to the array and filled in server order. getJSONObject
                        // throws JSONException for an element that is not an object, which aborts
                        // the whole parse rather than skipping that element; parseProjectItem
                        // never returns null, so no object element is dropped.
                        ArrayList<LoanItem> loanItems = new ArrayList<LoanItem>(projectArray.length());
                        for (int j = 0; j < projectArray.length(); j++) {
                            JSONObject object = projectArray.getJSONObject(j);
                            if (object != null) {
                                LoanItem item = parseProjectItem(object);
                                if (item != null) {
                                    loanItems.add(item);
                                }
                            }
                        }
                        bundle.putSerializable("data", loanItems);
                    }
                }
            }
        }

        return bundle;
    }

    /**
     * Handles the project list alone, with the same decryption and list building as the data part
     * of parseHomeData but without banners, button or update notice. The list goes under "data"
     * and is absent when the server sends no projects.
     */
    public Bundle parseProjectList(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (result != null && (!"".equals(result))) {
            result = decrypt(result);

            if (CommonUtils.isEmptyString(result) == false) {
                JSONTokener resultTokener = new JSONTokener(result);
                JSONObject resultObject = (JSONObject) resultTokener.nextValue();
                if (resultObject != null) {
                    JSONArray projectArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                    if (projectArray != null && projectArray.length() > 0) {
                        ArrayList<LoanItem> loanItems = new ArrayList<LoanItem>(projectArray.length());
                        for (int j = 0; j < projectArray.length(); j++) {
                            JSONObject object = projectArray.getJSONObject(j);
                            if (object != null) {
                                LoanItem item = parseProjectItem(object);
                                if (item != null) {
                                    loanItems.add(item);
                                }
                            }
                        }
                        bundle.putSerializable("data", loanItems);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Packs the client update notice into a PushInfo by reusing its generic slots: newestVersion
     * in title, plateform in content, channel in imageUrl, downloadUrl in linkUrl, updateType in
     * type and updateDesc in extra. Anything reading clientUpdateMess must use that mapping.
     * Returns null when the object is absent, so parseHomeData can omit the key.
     */
    private PushInfo parseClientUpdate(JSONObject jsonObject) {
        PushInfo pushInfo = null;
        JSONObject clientUpdateObject = JsonUtils.optJSONObjectValue(jsonObject, "clientUpdateMess");
        if (clientUpdateObject != null) {
            String id = JsonUtils.optStringValue(clientUpdateObject, "id");
            String newestVersion = JsonUtils.optStringValue(clientUpdateObject, "newestVersion");
            String plateform = JsonUtils.optStringValue(clientUpdateObject, "plateform");
            String channel = JsonUtils.optStringValue(clientUpdateObject, "channel");
            String downloadUrl = JsonUtils.optStringValue(clientUpdateObject, "downloadUrl");
            int updateType = JsonUtils.optIntValue(clientUpdateObject, "updateType");
            String updateDesc = JsonUtils.optStringValue(clientUpdateObject, "updateDesc");

            pushInfo = new PushInfo();
            pushInfo.setPushId(id);
            pushInfo.setTitle(newestVersion);
            pushInfo.setContent(plateform);
            pushInfo.setImageUrl(channel);
            pushInfo.setLinkUrl(downloadUrl);
            pushInfo.setType(updateType);
            pushInfo.setExtra(updateDesc);
        }
        return pushInfo;
    }

    /**
     * Returns null when floatButton is missing so parseHomeData can omit the key; otherwise the
     * four string fields are copied exactly as sent.
     */
    private FloatButton parseFloatButton(JSONObject jsonObject) {
        FloatButton floatButton = null;
        JSONObject floatButtonObject = JsonUtils.optJSONObjectValue(jsonObject, "floatButton");
        if (floatButtonObject != null) {
            String buttonType = JsonUtils.optStringValue(floatButtonObject, "buttonType");
            String url = JsonUtils.optStringValue(floatButtonObject, "url");
            String picUrl = JsonUtils.optStringValue(floatButtonObject, "picUrl");
            String desc = JsonUtils.optStringValue(floatButtonObject, "desc");
            floatButton = new FloatButton();
            floatButton.setDesc(desc);
            floatButton.setPicUrl(picUrl);
            floatButton.setButtonType(buttonType);
            floatButton.setUrl(url);
        }
        return floatButton;
    }

    /**
     * Copies one project entry into a LoanItem and always returns a new object, so the null checks
     * in its callers never drop an item. projectType, colorType, status, quota, totalMoney,
     * residualAmount and accomplishNumber go through optIntValue, while ratePercent, progress and
     * period stay the strings the server sent; parseProjectDetail keeps residualAmount as a string
     * instead.
     */
    private LoanItem parseProjectItem(JSONObject object) {
        String id = JsonUtils.optStringValue(object, "id");
        String serialNumber = JsonUtils.optStringValue(object, "serialNumber");
        String loanName = JsonUtils.optStringValue(object, "loanName");
        int projectType = JsonUtils.optIntValue(object, "projectType");
        int colorType = JsonUtils.optIntValue(object, "colorType");
        int status = JsonUtils.optIntValue(object, "status");
        String loanDesc = JsonUtils.optStringValue(object, "loanDesc");
        String progress = JsonUtils.optStringValue(object, "progress");
        String ratePercent = JsonUtils.optStringValue(object, "ratePercent");
        String period = JsonUtils.optStringValue(object, "period");
        String thousandsIncome = JsonUtils.optStringValue(object, "thousandsIncome");
        int quota = JsonUtils.optIntValue(object, "quota");
        int totalMoney = JsonUtils.optIntValue(object, "totalMoney");
        int residualAmount = JsonUtils.optIntValue(object, "residualAmount");
        int accomplishNumber = JsonUtils.optIntValue(object, "accomplishNumber");
        String accumulatedIncome = JsonUtils.optStringValue(object, "accumulatedIncome");
        String tagName = JsonUtils.optStringValue(object, "tagName");
        String effectiveTime = JsonUtils.optStringValue(object, "effectiveTime");
        String overTime = JsonUtils.optStringValue(object, "overTime");
        String tiexiDesc = JsonUtils.optStringValue(object, "tiexiDesc");

        LoanItem item = new LoanItem();
        item.setId(id);
        item.setSerialNumber(serialNumber);
        item.setLoanName(loanName);
        item.setProjectType(projectType);
        item.setColorType(colorType);
        item.setStatus(status);
        item.setLoanDesc(loanDesc);
        item.setProgress(progress);
        item.setRatePercent(ratePercent);
        item.setPeriod(period);
        item.setThousandsIncome(thousandsIncome);
        item.setQuota(quota);
        item.setTotalMoney(totalMoney);
        item.setResidualAmount(residualAmount);
        item.setAccomplishNumber(accomplishNumber);
        item.setAccumulatedIncome(accumulatedIncome);
        item.setTagName(tagName);
        item.setEffectiveTime(effectiveTime);
        item.setOverTime(overTime);
        item.setTiexiDesc(tiexiDesc);
        return item;
    }

    /**
     * bannerPictures is a string that contains a JSON array rather than a nested array, so it is
     * read as a string and parsed here. An empty string gives null; text that is not an array
     * throws JSONException, which aborts parseHomeData as a whole.
     */
    public ArrayList<BannerInfo> parseBannerPictures(JSONObject object) throws JSONException {
        ArrayList<BannerInfo> bannerInfos = null;
        String bannerPictureString = JsonUtils.optStringValue(object, "bannerPictures");
        JSONArray projectArray = CommonUtils.isEmptyString(bannerPictureString) ? null : new JSONArray(bannerPictureString);
        if (projectArray != null && projectArray.length() > 0) {
            // The list is created only for a non-empty array, so callers get null, not an empty
            // list, when there are no banners.
            bannerInfos = new ArrayList<BannerInfo>();
            for (int j = 0; j < projectArray.length(); j++) {
                // getJSONObject throws for an element that is not an object, so one bad banner
                // aborts the parse instead of being skipped.
                JSONObject jsonObject = projectArray.getJSONObject(j);
                if (jsonObject != null) {
                    String id = JsonUtils.optStringValue(jsonObject, "id");
                    String title = JsonUtils.optStringValue(jsonObject, "title");
                    String url = JsonUtils.optStringValue(jsonObject, "url");
                    String picture = JsonUtils.optStringValue(jsonObject, "picture");

                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setId(id);
                    bannerInfo.setTitle(title);
                    bannerInfo.setUrl(url);
                    bannerInfo.setPicture(picture);
                    bannerInfos.add(bannerInfo);
                }
            }
        }
        return bannerInfos;
    }

    /**
     * Refreshes the session user with the same field mapping as parseLogin, including keeping the
     * previous jxAccount, ePayAccount and bank list when this reply leaves them empty. The two
     * methods share no helper, so a change to the mapping has to be made in both.
     */
    public Bundle parseUserInfo(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        resultMsg = decrypt(resultMsg);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);

        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                // As in parseLogin, the session model is updated in place; a caller holding a
                // reference from getUserInfo sees the new values without reading the session
                // again.
                UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
                if (userInfoModel == null) {
                    userInfoModel = new UserInfoModel();
                }
                String id = JsonUtils.optStringValue(resultObject, "id");
                String userName = JsonUtils.optStringValue(resultObject, "username");
                String photo = JsonUtils.optStringValue(resultObject, "photo");
                String email = JsonUtils.optStringValue(resultObject, "email");
                String phoneNumber = JsonUtils.optStringValue(resultObject, "mobileNumber");
                String sum = JsonUtils.optStringValue(resultObject, "sum");
                String investsInterest = JsonUtils.optStringValue(resultObject, "investsInterest");

                String accountBalance = JsonUtils.optStringValue(resultObject, "balance");
                String accountFrozen = JsonUtils.optStringValue(resultObject, "frozen");

                String hPlanSum = JsonUtils.optStringValue(resultObject, "hPlanSum");
                String hPlanTotalInterest = JsonUtils.optStringValue(resultObject, "hPlanTotalInterest");
                String projectSum = JsonUtils.optStringValue(resultObject, "projectSum");
                String waitToRecover = JsonUtils.optStringValue(resultObject, "waitToRecover");

                String alreadyRecoverMoney = JsonUtils.optStringValue(resultObject, "alreadyRecoverMoney");
                String waitInterest = JsonUtils.optStringValue(resultObject, "waitInterest");
                String alreadyInterest = JsonUtils.optStringValue(resultObject, "alreadyInterest");
                String totalInvest = JsonUtils.optStringValue(resultObject, "totalInvest");
                String projectTotalInterest = JsonUtils.optStringValue(resultObject, "projectTotalInterest");

                String hPlanState = JsonUtils.optStringValue(resultObject, "hPlanState");
                String tradPwdSet = JsonUtils.optStringValue(resultObject, "isSetTradPwd"); //是否设置交易密码
                String jxAccount = JsonUtils.optStringValue(resultObject, "jxAccount");
                String ePayAccount = JsonUtils.optStringValue(resultObject, "ePayAccount");
                String boundBankCardName = JsonUtils.optStringValue(resultObject, "boundBankCardName");

                userInfoModel.setId(id);
                userInfoModel.setUsername(userName);
                userInfoModel.setEmail(email);
                userInfoModel.setMobileNumber(phoneNumber);
                userInfoModel.setPhoto(photo);
                userInfoModel.setSum(sum);
                userInfoModel.setInvestsInterest(investsInterest);
                userInfoModel.setBalance(accountBalance);
                userInfoModel.setFrozen(accountFrozen);
                userInfoModel.setHPlanSum(hPlanSum);
                userInfoModel.setHPlanTotalInterest(hPlanTotalInterest);
                userInfoModel.setProjectSum(projectSum);
                userInfoModel.setWaitToRecover(waitToRecover);

                userInfoModel.setAlreadyRecoverMoney(alreadyRecoverMoney);
                userInfoModel.setWaitInterest(waitInterest);
                userInfoModel.setAlreadyInterest(alreadyInterest);
                userInfoModel.setTotalInvest(totalInvest);
                userInfoModel.setProjectTotalInterest(projectTotalInterest);

                userInfoModel.setHPlanState(hPlanState);

                userInfoModel.setTradPwdSet(tradPwdSet);
                userInfoModel.setBoundBankCardName(boundBankCardName);

                if (!CommonUtils.isEmptyString(jxAccount)) {
                    JSONTokener resultTokener2 = new JSONTokener(jxAccount);
                    JSONObject resultObject2 = (JSONObject) resultTokener2.nextValue();
                    if (resultObject2 != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        String balance = JsonUtils.optStringValue(resultObject2, "balance");
                        String frozen = JsonUtils.optStringValue(resultObject2, "frozen");
                        String realname = JsonUtils.optStringValue(resultObject2, "realname");
                        String idCard = JsonUtils.optStringValue(resultObject2, "idCard");
                        String bankcardNo = JsonUtils.optStringValue(resultObject2, "bankcardNo");
                        String jxAccountId = JsonUtils.optStringValue(resultObject2, "jxAccountId");

                        accountInfo.setBalance(balance);
                        accountInfo.setFrozen(frozen);
                        accountInfo.setRealname(realname);
                        accountInfo.setIdCard(idCard);
                        accountInfo.setBankcardNo(bankcardNo);
                        accountInfo.setJxAccountId(jxAccountId);

                        userInfoModel.setJxAccount(accountInfo);
                    }
                }
                if (!CommonUtils.isEmptyString(ePayAccount)) {
                    JSONTokener resultTokener2 = new JSONTokener(ePayAccount);
                    JSONObject resultObject2 = (JSONObject) resultTokener2.nextValue();
                    if (resultObject2 != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        String balance = JsonUtils.optStringValue(resultObject2, "balance");
                        String frozen = JsonUtils.optStringValue(resultObject2, "frozen");
                        String realname = JsonUtils.optStringValue(resultObject2, "realname");
                        String idCard = JsonUtils.optStringValue(resultObject2, "idCard");
                        String bankcardNo = JsonUtils.optStringValue(resultObject2, "bankcardNo");

                        accountInfo.setBalance(balance);
                        accountInfo.setFrozen(frozen);
                        accountInfo.setRealname(realname);
                        accountInfo.setIdCard(idCard);
                        accountInfo.setBankcardNo(bankcardNo);

                        userInfoModel.setEPayAccount(accountInfo);
                    }
                }

                // An empty or missing array leaves the earlier list in place, so a bank list can
                // only be replaced here, never cleared.
                JSONArray banks = JsonUtils.optJSONArrayValue(resultObject, "notSupportQuickRechargeBanks");
                if (banks != null && banks.length() > 0) {
                    List<String> notSupportQuickRechargeBanks = new ArrayList<String>();
                    for (int i = 0; i < banks.length(); i++) {
                        notSupportQuickRechargeBanks.add(banks.getString(i));
                    }
                    userInfoModel.setNotSupportQuickRechargeBanks(notSupportQuickRechargeBanks);
                }

                UserSession.INSTANCE.setUserInfo(userInfoModel);
            }
        }
        return bundle;
    }

    /**
     * Hands back the decrypted result as a plain string for the caller to parse. The result key is
     * set only when the raw field is non-empty, while resultMsg is stored either way and is
     * decrypted only when optStringValue gives a non-null value.
     */
    public Bundle parseRawResult(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            bundle.putString("result", result);
        }

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        return bundle;
    }

    /**
     * Like parseRawResult, except that result is stored even when it is empty or null; decrypt
     * turns an empty field into "", so a reply without payload normally yields "" under the result
     * key instead of no key.
     */
    public Bundle parseResultAndResult(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }
        if (result != null) {
            result = decrypt(result);
        }
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * Adds the method field to the parseResultAndResult layout. method and resultCode are copied
     * without decryption, while resultMsg and result go through decrypt whenever they are
     * non-null.
     */
    public Bundle parseMethodResult(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        String method = JsonUtils.optStringValue(jsonObject, "method");
        bundle.putString("resultCode", resultCode);
        bundle.putString("method", method);
        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }
        if (result != null) {
            result = decrypt(result);
        }
        bundle.putString("resultMsg", resultMsg);
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * Parses one page of investment orders. curPage and maxPage are stored whenever result
     * decrypts to an object, but data appears only for a non-empty page, so an empty page gives
     * page numbers and no list; a caller should treat a missing data key as an empty page.
     */
    public Bundle parsePagedInvests(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");

        resultMsg = decrypt(resultMsg);
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);
        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                int curPage = JsonUtils.optIntValue(resultObject, "curPage");
                int maxPage = JsonUtils.optIntValue(resultObject, "maxPage");
                bundle.putInt("curPage", curPage);
                bundle.putInt("maxPage", maxPage);
                JSONArray dataArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                if (dataArray != null && dataArray.length() > 0) {
                    ArrayList<InvestItem> investItems = new ArrayList<InvestItem>(dataArray.length());
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject object = dataArray.getJSONObject(j);
                        if (object != null) {
                            // parseInvestOrder always builds an item, so the list length equals
                            // the number of object elements in the array.
                            InvestItem investItem = parseInvestOrder(object);
                            if (investItem != null) {
                                investItems.add(investItem);
                            }
                        }
                    }
                    bundle.putSerializable("data", investItems);
                }
            }
        }
        return bundle;
    }

    /**
     * Maps one order entry to an InvestItem. Amounts and rates are read as doubles while
     * ratePercent and period stay the server's strings, and isAutoInvest and haveOtherEarn default
     * to false when absent. The nested repayRoadmap object is always handed to parseRepayRoadmap,
     * so every item is given a RepayRoadmap.
     */
    private InvestItem parseInvestOrder(JSONObject object) {
        String projectId = JsonUtils.optStringValue(object, "projectId");
        String loanId = JsonUtils.optStringValue(object, "loanId");
        String loanName = JsonUtils.optStringValue(object, "loanName");
        double jd = JsonUtils.optDoubleValue(object, "jd");
        String id = JsonUtils.optStringValue(object, "id");
        String time = JsonUtils.optStringValue(object, "time");
        boolean isAutoInvest = JsonUtils.optBooleanValue(object, "isAutoInvest", false);
        String status = JsonUtils.optStringValue(object, "status");
        double rate = JsonUtils.optDoubleValue(object, "rate");
        String ratePercent = JsonUtils.optStringValue(object, "ratePercent");
        String type = JsonUtils.optStringValue(object, "type");
        double money = JsonUtils.optDoubleValue(object, "money");
        double investMoney = JsonUtils.optDoubleValue(object, "investMoney");
        double expectExtendBenefits = JsonUtils.optDoubleValue(object, "expectExtendBenefits");
        String contractUrl = JsonUtils.optStringValue(object, "contractUrl");
        String period = JsonUtils.optStringValue(object, "period");
        boolean haveOtherEarn = JsonUtils.optBooleanValue(object, "haveOtherEarn", false);

        // Whatever optJSONObjectValue returns, including for a missing roadmap, is passed straight
        // on; parseRepayRoadmap does no check of its own before reading from it.
        JSONObject repayObject = JsonUtils.optJSONObjectValue(object, "repayRoadmap");
        RepayRoadmap repayRoadmap = parseRepayRoadmap(repayObject);

        InvestItem item = new InvestItem();
        item.setProjectId(projectId);
        item.setLoanId(loanId);
        item.setLoanName(loanName);
        item.setJd(jd);
        item.setId(id);
        item.setTime(time);
        item.setAutoInvest(isAutoInvest);
        item.setStatus(status);
        item.setRate(rate);
        item.setRatePercent(ratePercent);
        item.setType(type);
        item.setMoney(money);
        item.setInvestMoney(investMoney);
        item.setExpectExtendBenefits(expectExtendBenefits);
        item.setRepayRoadmap(repayRoadmap);
        item.setContractUrl(contractUrl);
        item.setPeriod(period);
        item.setHaveOtherEarn(haveOtherEarn);
        return item;
    }

    /**
     * Flat copy of the roadmap object into a RepayRoadmap. The fields form four groups (unPaid,
     * paid, repay and nextRepay), each with money, corpus, interest, fee and default interest as
     * doubles; unPaidPeriod and paidPeriod are ints, feePlus is false when absent, and
     * nextRepayDate is kept as the server's string.
     */
    private RepayRoadmap parseRepayRoadmap(JSONObject object) {
        boolean feePlus = JsonUtils.optBooleanValue(object, "feePlus", false);
        double unPaidMoney = JsonUtils.optDoubleValue(object, "unPaidMoney");
        double unPaidCorpus = JsonUtils.optDoubleValue(object, "unPaidCorpus");
        double unPaidInterest = JsonUtils.optDoubleValue(object, "unPaidInterest");
        double unPaidFee = JsonUtils.optDoubleValue(object, "unPaidFee");
        int unPaidPeriod = JsonUtils.optIntValue(object, "unPaidPeriod");
        double unPaidDefaultInterest = JsonUtils.optDoubleValue(object, "unPaidDefaultInterest");
        double paidMoney = JsonUtils.optDoubleValue(object, "paidMoney");
        double paidCorpus = JsonUtils.optDoubleValue(object, "paidCorpus");
        double paidInterest = JsonUtils.optDoubleValue(object, "paidInterest");
        double paidFee = JsonUtils.optDoubleValue(object, "paidFee");
        double paidDefaultInterest = JsonUtils.optDoubleValue(object, "paidDefaultInterest");
        int paidPeriod = JsonUtils.optIntValue(object, "paidPeriod");
        double repayMoney = JsonUtils.optDoubleValue(object, "repayMoney");
        double repayCorpus = JsonUtils.optDoubleValue(object, "repayCorpus");
        double repayInterest = JsonUtils.optDoubleValue(object, "repayInterest");
        double repayFee = JsonUtils.optDoubleValue(object, "repayFee");
        double repayDefaultInterest = JsonUtils.optDoubleValue(object, "repayDefaultInterest");
        String nextRepayDate = JsonUtils.optStringValue(object, "nextRepayDate");
        double nextRepayMoney = JsonUtils.optDoubleValue(object, "nextRepayMoney");
        double nextRepayCorpus = JsonUtils.optDoubleValue(object, "nextRepayCorpus");
        double nextRepayInterest = JsonUtils.optDoubleValue(object, "nextRepayInterest");
        double nextRepayFee = JsonUtils.optDoubleValue(object, "nextRepayFee");
        double nextRepayDefaultInterest = JsonUtils.optDoubleValue(object, "nextRepayDefaultInterest");

        RepayRoadmap repayRoadmap = new RepayRoadmap();
        repayRoadmap.setFeePlus(feePlus);
        repayRoadmap.setUnPaidMoney(unPaidMoney);
        repayRoadmap.setUnPaidCorpus(unPaidCorpus);
        repayRoadmap.setUnPaidInterest(unPaidInterest);
        repayRoadmap.setUnPaidFee(unPaidFee);
        repayRoadmap.setUnPaidPeriod(unPaidPeriod);
        repayRoadmap.setUnPaidDefaultInterest(unPaidDefaultInterest);
        repayRoadmap.setPaidMoney(paidMoney);
        repayRoadmap.setPaidCorpus(paidCorpus);
        repayRoadmap.setPaidInterest(paidInterest);
        repayRoadmap.setPaidFee(paidFee);
        repayRoadmap.setPaidDefaultInterest(paidDefaultInterest);
        repayRoadmap.setPaidPeriod(paidPeriod);
        repayRoadmap.setRepayMoney(repayMoney);
        repayRoadmap.setRepayCorpus(repayCorpus);
        repayRoadmap.setRepayInterest(repayInterest);
        repayRoadmap.setRepayFee(repayFee);
        repayRoadmap.setRepayDefaultInterest(repayDefaultInterest);
        repayRoadmap.setNextRepayDate(nextRepayDate);
        repayRoadmap.setNextRepayMoney(nextRepayMoney);
        repayRoadmap.setNextRepayCorpus(nextRepayCorpus);
        repayRoadmap.setNextRepayCorpus(nextRepayCorpus);
        repayRoadmap.setNextRepayInterest(nextRepayInterest);
        repayRoadmap.setNextRepayFee(nextRepayFee);
        repayRoadmap.setNextRepayDefaultInterest(nextRepayDefaultInterest);
        return repayRoadmap;
    }

    /**
     * Parses one page of fund-flow rows with the same paging rules as parsePagedInvests: curPage
     * and maxPage whenever result decrypts to an object, and data only for a non-empty page. Each
     * row becomes a LoanDetail2 whose slots are reused as described at parseFundFlow.
     */
    public Bundle parsePagedFundFlow(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");

        resultMsg = decrypt(resultMsg);
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);
        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                int curPage = JsonUtils.optIntValue(resultObject, "curPage");
                int maxPage = JsonUtils.optIntValue(resultObject, "maxPage");
                bundle.putInt("curPage", curPage);
                bundle.putInt("maxPage", maxPage);
                JSONArray dataArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                if (dataArray != null && dataArray.length() > 0) {
                    ArrayList<LoanDetail2> fundFlows = new ArrayList<LoanDetail2>(dataArray.length());
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject object = dataArray.getJSONObject(j);
                        if (object != null) {
                            LoanDetail2 loanDetail2 = parseFundFlow(object);
                            if (loanDetail2 != null) {
                                fundFlows.add(loanDetail2);
                            }
                        }
                    }
                    bundle.putSerializable("data", fundFlows);
                }
            }
        }
        return bundle;
    }

    /**
     * Stores a fund-flow row in LoanDetail2 by reusing its slots: id in code, seqNum in
     * createTime, time in title, type in description, typeInfo in imageUrl, money in amount,
     * detail in linkUrl, frozenMoney in rate, balance in period, moneyStr in ownerName, balanceStr
     * in ownerPhone and frozenMoneyStr in ownerId. Screens showing fund flows must read the values
     * back through that mapping.
     */
    private LoanDetail2 parseFundFlow(JSONObject object) {
        String id = JsonUtils.optStringValue(object, "id");
        long seqNum = JsonUtils.optLongValue(object, "seqNum");
        String time = JsonUtils.optStringValue(object, "time");
        String type = JsonUtils.optStringValue(object, "type");
        String typeInfo = JsonUtils.optStringValue(object, "typeInfo");
        double money = JsonUtils.optDoubleValue(object, "money");
        String detail = JsonUtils.optStringValue(object, "detail");
        double frozenMoney = JsonUtils.optDoubleValue(object, "frozenMoney");
        double balance = JsonUtils.optDoubleValue(object, "balance");
        String moneyStr = JsonUtils.optStringValue(object, "moneyStr");
        String balanceStr = JsonUtils.optStringValue(object, "balanceStr");
        String frozenMoneyStr = JsonUtils.optStringValue(object, "frozenMoneyStr");

        LoanDetail2 loanDetail2 = new LoanDetail2();
        loanDetail2.setCode(id);
        loanDetail2.setCreateTime(seqNum);
        loanDetail2.setTitle(time);
        loanDetail2.setDescription(type);
        loanDetail2.setImageUrl(typeInfo);
        loanDetail2.setAmount(money);
        loanDetail2.setLinkUrl(detail);
        loanDetail2.setRate(frozenMoney);
        loanDetail2.setPeriod(balance);
        loanDetail2.setOwnerName(moneyStr);
        loanDetail2.setOwnerPhone(balanceStr);
        loanDetail2.setOwnerId(frozenMoneyStr);
        return loanDetail2;
    }

    /**
     * Parses the card list together with jxAccountId and fee. Unlike the paged lists the cards go
     * under "result", not "data"; jxAccountId and fee are stored whenever result decrypts to an
     * object, while "result" is absent when the card array is empty.
     */
    public Bundle parseBankCards(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");

        resultMsg = decrypt(resultMsg);
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);
        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                String jxAccountId = JsonUtils.optStringValue(resultObject, "jxAccountId");
                String fee = JsonUtils.optStringValue(resultObject, "fee");
                bundle.putString("jxAccountId", jxAccountId);
                bundle.putString("fee", fee);
                JSONArray dataArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                if (dataArray != null && dataArray.length() > 0) {
                    ArrayList<BankCard> bankCards = new ArrayList<BankCard>(dataArray.length());
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject object = dataArray.getJSONObject(j);
                        if (object != null) {
                            String id = JsonUtils.optStringValue(object, "id");
                            String name = JsonUtils.optStringValue(object, "name");
                            String bank = JsonUtils.optStringValue(object, "bank");
                            String bankServiceType = JsonUtils.optStringValue(object, "bankServiceType");
                            String bankNo = JsonUtils.optStringValue(object, "bankNo");
                            String bankProvince = JsonUtils.optStringValue(object, "bankProvince");
                            String bankCity = JsonUtils.optStringValue(object, "bankCity");
                            String bankArea = JsonUtils.optStringValue(object, "bankArea");
                            String bankCardType = JsonUtils.optStringValue(object, "bankCardType");
                            String accountName = JsonUtils.optStringValue(object, "accountName");
                            String cardNo = JsonUtils.optStringValue(object, "cardNo");
                            // The server key is all lower case here (bindingprice), unlike the
                            // setter it feeds; the same spelling is used in parseBankCardList.
                            String bindingPrice = JsonUtils.optStringValue(object, "bindingprice");
                            String time = JsonUtils.optStringValue(object, "time");
                            String status = JsonUtils.optStringValue(object, "status");
                            String bankCardUrl = JsonUtils.optStringValue(object, "bankCardUrl");

                            BankCard bankCard = new BankCard();
                            bankCard.setId(id);
                            bankCard.setName(name);
                            bankCard.setBank(bank);
                            bankCard.setBankServiceType(bankServiceType);
                            bankCard.setBankNo(bankNo);
                            bankCard.setBankProvince(bankProvince);
                            bankCard.setBankCity(bankCity);
                            bankCard.setBankArea(bankArea);
                            bankCard.setBankCardType(bankCardType);
                            bankCard.setAccountName(accountName);
                            bankCard.setCardNo(cardNo);
                            bankCard.setBindingPrice(bindingPrice);
                            bankCard.setTime(time);
                            bankCard.setStatus(status);
                            bankCard.setBankCardUrl(bankCardUrl);
                            bankCards.add(bankCard);
                        }
                    }
                    bundle.putSerializable("result", bankCards);
                }
            }
        }
        return bundle;
    }

    /**
     * Runs the same steps as parseRawResult: result is decrypted and stored only when the raw
     * field is non-empty, and resultMsg is stored either way.
     */
    public Bundle parseResultWithPayload(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            bundle.putString("result", result);
        }

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        return bundle;
    }

    /**
     * Parses one project's detail into a LoanDetail stored under "result". resultMsg goes through
     * decrypt inline, and the decrypted result is parsed with new JSONObject, so its plaintext
     * must be an object or a JSONException escapes. The result key is absent when the raw result
     * is empty.
     */
    public Bundle parseProjectDetail(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        if (jsonObject != null) {
            String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
            String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
            bundle.putString("resultCode", resultCode);
            bundle.putString("resultMsg", decrypt(resultMsg));

            String result = JsonUtils.optStringValue(jsonObject, "result");
            if (!CommonUtils.isEmptyString(result)) {
                result = decrypt(result);
                // jsonObject is reassigned to the decrypted payload; from here on it no longer
                // refers to the envelope.
                jsonObject = new JSONObject(result);
                String serialNumber = JsonUtils.optStringValue(jsonObject, "serialNumber");
                String loanName = JsonUtils.optStringValue(jsonObject, "loanName");
                int type = JsonUtils.optIntValue(jsonObject, "type");
                int status = JsonUtils.optIntValue(jsonObject, "status");
                String effectiveRemainTime = JsonUtils.optStringValue(jsonObject, "effectiveRemainTime");
                String progress = JsonUtils.optStringValue(jsonObject, "progress");
                String ratePercent = JsonUtils.optStringValue(jsonObject, "ratePercent");
                String period = JsonUtils.optStringValue(jsonObject, "period");
                String thousandsIncome = JsonUtils.optStringValue(jsonObject, "thousandsIncome");
                int accomplishNumber = JsonUtils.optIntValue(jsonObject, "accomplishNumber");
                // residualAmount is kept as a string here, while parseProjectItem reads the same
                // field name as an int.
                String residualAmount = JsonUtils.optStringValue(jsonObject, "residualAmount");
                String accumulatedIncome = JsonUtils.optStringValue(jsonObject, "accumulatedIncome");
                String accumulatedInvest = JsonUtils.optStringValue(jsonObject, "accumulatedInvest");
                int minInvestMoney = JsonUtils.optIntValue(jsonObject, "minInvestMoney");
                int cardinalNumber = JsonUtils.optIntValue(jsonObject, "cardinalNumber");
                String tiexiDesc = JsonUtils.optStringValue(jsonObject, "tiexiDesc");
                String loanDesc = JsonUtils.optStringValue(jsonObject, "loanDesc");
                int totalMoney = JsonUtils.optIntValue(jsonObject, "totalMoney");
                int quota = JsonUtils.optIntValue(jsonObject, "quota");
                String repayType = JsonUtils.optStringValue(jsonObject, "repayType");
                String investRemainTime = JsonUtils.optStringValue(jsonObject, "investRemainTime");
                String riskLevel = JsonUtils.optStringValue(jsonObject, "riskLevel");
                String moreDetailUrl = JsonUtils.optStringValue(jsonObject, "moreDetailUrl");
                String nodeAttr = JsonUtils.optStringValue(jsonObject, "nodeAttr");
                // nodeAttrs is always a list, empty when nodeAttr is missing, so LoanDetail never
                // receives null for it.
                ArrayList<ProjectTag> nodeAttrs = new ArrayList<ProjectTag>();
                if (!CommonUtils.isEmptyString(nodeAttr)) {
                    // nodeAttr is a string holding a JSON array; each element is cast to
                    // JSONObject, so a non-object element throws ClassCastException. For example
                    // [{"name":"A","desc":"B","color":"C"}] yields one ProjectTag with those three
                    // values.
                    JSONArray nodeAttrArray = new JSONArray(nodeAttr);
                    for (int i = 0; i < nodeAttrArray.length(); i++) {
                        ProjectTag tag = new ProjectTag();
                        JSONObject nodeJSONObject = (JSONObject) nodeAttrArray.get(i);
                        tag.setName(JsonUtils.optStringValue(nodeJSONObject, "name"));
                        tag.setDesc(JsonUtils.optStringValue(nodeJSONObject, "desc"));
                        tag.setColor(JsonUtils.optStringValue(nodeJSONObject, "color"));
                        nodeAttrs.add(tag);
                    }
                }
                LoanDetail loanDetail = new LoanDetail();
                loanDetail.setSerialNumber(serialNumber);
                loanDetail.setLoanName(loanName);
                loanDetail.setType(type);
                loanDetail.setStatus(status);
                loanDetail.setEffectiveRemainTime(effectiveRemainTime);
                loanDetail.setProgress(progress);
                loanDetail.setRatePercent(ratePercent);
                loanDetail.setPeriod(period);
                loanDetail.setThousandsIncome(thousandsIncome);
                loanDetail.setAccomplishNumber(accomplishNumber);
                loanDetail.setResidualAmount(residualAmount);
                loanDetail.setAccumulatedIncome(accumulatedIncome);
                loanDetail.setAccumulatedInvest(accumulatedInvest);
                loanDetail.setMinInvestMoney(minInvestMoney);
                loanDetail.setCardinalNumber(cardinalNumber);
                loanDetail.setLoanDesc(loanDesc);
                loanDetail.setTotalMoney(totalMoney);
                loanDetail.setQuota(quota);
                loanDetail.setRepayType(repayType);
                loanDetail.setInvestRemainTime(investRemainTime);
                loanDetail.setRiskLevel(riskLevel);
                loanDetail.setMoreDetailUrl(moreDetailUrl);
                loanDetail.setNodeAttrs(nodeAttrs);
                loanDetail.setTiexiDesc(tiexiDesc);
                bundle.putSerializable("result", loanDetail);
            }
        }
        return bundle;
    }

    /**
     * Parses a push payload that is plain JSON with no envelope and no decryption, and stores one
     * PushMessage under "push_result". type and desc are always copied; type then decides which
     * further fields are read, and any other type value leaves the message with those two only.
     */
    public Bundle parsePushMessage(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        if (jsonObject != null) {
            int type = JsonUtils.optIntValue(jsonObject, "type");
            String desc = JsonUtils.optStringValue(jsonObject, "desc");

            PushMessage pushMessage = new PushMessage();
            pushMessage.setType(type);
            pushMessage.setDesc(desc);
            // Case 0 reads webUrl, 1 a projectId with loanType, 2, 4 and 5 userId and phoneNumber,
            // 3 adds investId and loanName to those two, and 6 reads title, pictureUrl, webUrl and
            // adType. For example a type 3 payload fills four fields and leaves webUrl unset.
            switch (type) {
                case 0: {
                    String webUrl = JsonUtils.optStringValue(jsonObject, "webUrl");
                    pushMessage.setWebUrl(webUrl);
                }
                break;
                case 1: {
                    String projectId = JsonUtils.optStringValue(jsonObject, "projectId");
                    int loanType = JsonUtils.optIntValue(jsonObject, "loanType");
                    pushMessage.setProjectId(projectId);
                    pushMessage.setLoanType(loanType);
                }
                break;
                case 2: {
                    String phoneNumber = JsonUtils.optStringValue(jsonObject, "phoneNumber");
                    String userId = JsonUtils.optStringValue(jsonObject, "userId");
                    pushMessage.setUserId(userId);
                    pushMessage.setPhoneNumber(phoneNumber);
                }
                break;
                case 3: {
                    String investId = JsonUtils.optStringValue(jsonObject, "investId");
                    String loanName = JsonUtils.optStringValue(jsonObject, "loanName");
                    String phoneNumber = JsonUtils.optStringValue(jsonObject, "phoneNumber");
                    String userId = JsonUtils.optStringValue(jsonObject, "userId");
                    pushMessage.setPhoneNumber(phoneNumber);
                    pushMessage.setUserId(userId);
                    pushMessage.setInvestId(investId);
                    pushMessage.setLoanName(loanName);
                }
                break;
                case 4: {
                    String userId = JsonUtils.optStringValue(jsonObject, "userId");
                    String phoneNumber = JsonUtils.optStringValue(jsonObject, "phoneNumber");
                    pushMessage.setUserId(userId);
                    pushMessage.setPhoneNumber(phoneNumber);
                }
                break;
                case 5: {
                    String userId = JsonUtils.optStringValue(jsonObject, "userId");
                    String phoneNumber = JsonUtils.optStringValue(jsonObject, "phoneNumber");
                    pushMessage.setUserId(userId);
                    pushMessage.setPhoneNumber(phoneNumber);
                }
                break;
                case 6: {
                    String title = JsonUtils.optStringValue(jsonObject, "title");
                    String pictureUrl = JsonUtils.optStringValue(jsonObject, "pictureUrl");
                    String webUrl = JsonUtils.optStringValue(jsonObject, "webUrl");
                    int adType = JsonUtils.optIntValue(jsonObject, "adType");
                    pushMessage.setTitle(title);
                    pushMessage.setPictureUrl(pictureUrl);
                    pushMessage.setWebUrl(webUrl);
                    pushMessage.setAdType(adType);
                }
                break;
                default:
                    break;
            }
            // The message is stored even when its type matched no case, so a receiver always finds
            // a PushMessage under this key when the payload is a JSON object.
            bundle.putSerializable("push_result", pushMessage);
        }
        return bundle;
    }

    /**
     * Copies resultCode, resultMsg and method exactly as they arrive. resultMsg is not decrypted
     * here, so the stored value is still ciphertext if the server encrypted it.
     */
    public Bundle parseMethodOnly(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        if (jsonObject != null) {
            String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
            String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
            String method = JsonUtils.optStringValue(jsonObject, "method");
            bundle.putString("resultCode", resultCode);
            bundle.putString("resultMsg", resultMsg);
            bundle.putString("method", method);
        }
        return bundle;
    }

    /**
     * Parses one page of records that are built as Coupon objects, with the same paging rules as
     * parsePagedInvests: curPage and maxPage whenever result decrypts to an object, and data only
     * for a non-empty page.
     */
    public Bundle parsePagedLoanRecords(String json) throws IOException, JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            // A null decryption result is turned into an IOException, which is why this method
            // also declares IOException; an empty plaintext instead reaches JSONTokener and fails
            // there with JSONException.
            if (result == null) {
                throw new IOException();
            }
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                int curPage = JsonUtils.optIntValue(resultObject, "curPage");
                int maxPage = JsonUtils.optIntValue(resultObject, "maxPage");
                bundle.putInt("curPage", curPage);
                bundle.putInt("maxPage", maxPage);
                JSONArray dataArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                if (dataArray != null && dataArray.length() > 0) {
                    ArrayList<Coupon> coupons = new ArrayList<Coupon>(dataArray.length());
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject object = dataArray.getJSONObject(j);
                        if (object != null) {
                            Coupon coupon = parseLoanRecord(object);
                            if (coupon != null) {
                                coupons.add(coupon);
                            }
                        }
                    }
                    bundle.putSerializable("data", coupons);
                }
            }
        }
        return bundle;
    }

    /**
     * Copies one record into a Coupon and always returns a new object. returnMoney is read as an
     * int through optIntValue, while amount and lowerLimitMoney stay the server's strings.
     */
    private Coupon parseLoanRecord(JSONObject object) {
        String id = JsonUtils.optStringValue(object, "id");
        String name = JsonUtils.optStringValue(object, "name");
        String amount = JsonUtils.optStringValue(object, "amount");
        String deadline = JsonUtils.optStringValue(object, "deadline");
        String status = JsonUtils.optStringValue(object, "status");
        int returnMoney = JsonUtils.optIntValue(object, "returnMoney");
        String returnTime = JsonUtils.optStringValue(object, "returnTime");
        String lowerLimitMoney = JsonUtils.optStringValue(object, "lowerLimitMoney");

        Coupon coupon = new Coupon();
        coupon.setId(id);
        coupon.setName(name);
        coupon.setAmount(amount);
        coupon.setDeadline(deadline);
        coupon.setStatus(status);
        coupon.setReturnMoney(returnMoney);
        coupon.setReturnTime(returnTime);
        coupon.setLowerLimitMoney(lowerLimitMoney);

        return coupon;
    }

    /**
     * Runs the same steps as parseRawResult: result is set only for a non-empty raw field, and
     * resultMsg is stored whether or not it was decrypted.
     */
    public Bundle parseResultSimple(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            resultMsg = decrypt(resultMsg);
        }

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            bundle.putString("result", result);
        }

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        return bundle;
    }

    /**
     * Here the decrypted result is a bare JSON array rather than an object wrapping data, parsed
     * with new JSONArray, so object text throws JSONException. resultMsg is stored only when
     * present, so unlike several other methods its key can be missing.
     */
    public Bundle parseNewsList(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }

        bundle.putString("resultCode", resultCode);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            JSONArray dataArray = new JSONArray(result);
            if (dataArray != null && dataArray.length() > 0) {
                // helpItems is stored only when the array has entries; every HelpItem field,
                // seqNum and version included, is kept as a string.
                ArrayList<HelpItem> helpItems = new ArrayList<HelpItem>();
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject object = dataArray.getJSONObject(j);
                    if (object != null) {
                        HelpItem helpItem = new HelpItem();
                        String id = JsonUtils.optStringValue(object, "id");
                        String title = JsonUtils.optStringValue(object, "title");
                        String subtitle = JsonUtils.optStringValue(object, "subtitle");
                        String language = JsonUtils.optStringValue(object, "language");
                        String thumb = JsonUtils.optStringValue(object, "thumb");
                        String status = JsonUtils.optStringValue(object, "status");
                        String keywords = JsonUtils.optStringValue(object, "keywords");
                        String description = JsonUtils.optStringValue(object, "description");
                        String createTime = JsonUtils.optStringValue(object, "createTime");
                        String updateTime = JsonUtils.optStringValue(object, "updateTime");
                        String version = JsonUtils.optStringValue(object, "version");
                        String seqNum = JsonUtils.optStringValue(object, "seqNum");
                        helpItem.setId(id);
                        helpItem.setTitle(title);
                        helpItem.setSubtitle(subtitle);
                        helpItem.setLanguage(language);
                        helpItem.setThumb(thumb);
                        helpItem.setStatus(status);
                        helpItem.setKeywords(keywords);
                        helpItem.setDescription(description);
                        helpItem.setCreateTime(createTime);
                        helpItem.setUpdateTime(updateTime);
                        helpItem.setVersion(version);
                        helpItem.setSeqNum(seqNum);
                        helpItems.add(helpItem);
                    }
                }
                bundle.putSerializable("data", helpItems);
            }
        }
        return bundle;
    }

    /**
     * Parses repayment plans from a decrypted bare JSON array. Each plan's detail field is a
     * string holding a further array, split into two parallel lists. resultMsg is stored only when
     * present, and data only when the plan array is non-empty.
     */
    public Bundle parseRepayPlans(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }

        bundle.putString("resultCode", resultCode);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            JSONArray dataArray = new JSONArray(result);
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<RepayPlan> repayPlans = new ArrayList<RepayPlan>();
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject object = dataArray.getJSONObject(j);
                    if (object != null) {
                        // descs and amounts are paired by index, so they must stay the same
                        // length. For example detail
                        // [{"desc":"a","amount":"1"},{"desc":"b","amount":"2"}] gives descs [a, b]
                        // and amounts [1, 2]; a plan with empty detail gets two empty lists, not
                        // null.
                        ArrayList<String> descs = new ArrayList<String>();
                        ArrayList<String> amounts = new ArrayList<String>();
                        RepayPlan repayPlan = new RepayPlan();
                        String id = JsonUtils.optStringValue(object, "id");
                        String period = JsonUtils.optStringValue(object, "period");
                        String repayDay = JsonUtils.optStringValue(object, "repayDay");
                        String corpus = JsonUtils.optStringValue(object, "corpus");
                        String interest = JsonUtils.optStringValue(object, "interest");
                        String status = JsonUtils.optStringValue(object, "status");
                        String detail = JsonUtils.optStringValue(object, "detail");
                        JSONArray detailArray = CommonUtils.isEmptyString(detail) ? null : new JSONArray(detail);
                        if (detailArray != null && detailArray.length() > 0) {
                            for (int k = 0; k < detailArray.length(); k++) {
                                JSONObject detailObject = detailArray.getJSONObject(k);
                                if (detailObject != null) {
                                    String desc = JsonUtils.optStringValue(detailObject, "desc");
                                    String amount = JsonUtils.optStringValue(detailObject, "amount");
                                    descs.add(desc);
                                    amounts.add(amount);
                                }
                            }
                        }
                        repayPlan.setId(id);
                        repayPlan.setPeriod(period);
                        repayPlan.setRepayDay(repayDay);
                        repayPlan.setCorpus(corpus);
                        repayPlan.setInterest(interest);
                        repayPlan.setStatus(status);
                        repayPlan.setDescs(descs);
                        repayPlan.setAmounts(amounts);
                        repayPlans.add(repayPlan);
                    }
                }
                bundle.putSerializable("data", repayPlans);
            }
        }
        return bundle;
    }

    /**
     * Returns resultCode and, only when the reply has one, the decrypted resultMsg; any result
     * field is ignored.
     */
    public Bundle parseResultCodeAndMsg(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }

        bundle.putString("resultCode", resultCode);
        return bundle;
    }

    /**
     * Parses an asset summary into an AssetDetailModel under "data", then uses its type to pick
     * one record list from the same payload. The decrypted result must be a JSON object, since it
     * is parsed with new JSONObject.
     */
    public Bundle parseResultMsgAndResult(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }

        bundle.putString("resultCode", resultCode);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            if (!CommonUtils.isEmptyString(result)) {
                result = decrypt(result);
                JSONObject resultObject = new JSONObject(result);

                String page = JsonUtils.optStringValue(resultObject, "page");
                String loanId = JsonUtils.optStringValue(resultObject, "loanId");
                String type = JsonUtils.optStringValue(resultObject, "type");
                String projectId = JsonUtils.optStringValue(resultObject, "projectId");

                String todayInterest = JsonUtils.optStringValue(resultObject, "todayInterest");
                String totalInterest = JsonUtils.optStringValue(resultObject, "totalInterest");
                String totalMoney = JsonUtils.optStringValue(resultObject, "totalMoney");
                String lockMoney = JsonUtils.optStringValue(resultObject, "lockMoney");
                String hPlanPrincipal = JsonUtils.optStringValue(resultObject, "hPlanPrincipal");
                String hPlanFrozen = JsonUtils.optStringValue(resultObject, "hPlanFrozen");
                String redeemLimitMoney = JsonUtils.optStringValue(resultObject, "redeemLimitMoney");
                String userRedeemLimit = JsonUtils.optStringValue(resultObject, "userRedeemLimit");
                String lastId = JsonUtils.optStringValue(resultObject, "lastId");

                String invest = JsonUtils.optStringValue(resultObject, "invest");
                String earn = JsonUtils.optStringValue(resultObject, "earn");
                String redeem = JsonUtils.optStringValue(resultObject, "redeem");

                AssetDetailModel assetDetailModel = new AssetDetailModel();
                assetDetailModel.setPage(page);
                assetDetailModel.setLoanId(loanId);
                assetDetailModel.setType(type);
                assetDetailModel.setProjectId(projectId);

                assetDetailModel.setTodayInterest(todayInterest);
                assetDetailModel.setTotalInterest(totalInterest);
                assetDetailModel.setTotalMoney(totalMoney);
                assetDetailModel.setLockMoney(lockMoney);
                assetDetailModel.setHPlanPrincipal(hPlanPrincipal);
                assetDetailModel.setHPlanFrozen(hPlanFrozen);
                assetDetailModel.setRedeemLimitMoney(redeemLimitMoney);
                assetDetailModel.setUserRedeemLimit(userRedeemLimit);
                assetDetailModel.setLastId(lastId);

                bundle.putSerializable("data", assetDetailModel);

                // type selects which of invest, earn or redeem holds the records; that string is
                // parsed as a JSON array and its dataList is merged into this Bundle with putAll.
                // For example type "earn" parses only earn and ignores invest and redeem, and any
                // other type adds no dataList.
                if (!CommonUtils.isEmptyString(type)) {
                    if ("invest".equals(type)) {
                        // The field named by type must hold JSON array text; an empty or non-array
                        // value makes the helper throw JSONException, which escapes from this
                        // method.
                        bundle.putAll(parseInvestList(invest));
                    } else if ("earn".equals(type)) {
                        bundle.putAll(parseEarnList(earn));
                    } else if ("redeem".equals(type)) {
                        bundle.putAll(parseRedeemList(redeem));
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Parses a bare JSON array into InvestRecord objects filled through the invest setters only,
     * and returns a Bundle with the single key "dataList" so parseResultMsgAndResult can merge it.
     * An empty array still stores an empty list.
     */
    public Bundle parseInvestList(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        ArrayList<InvestRecord> dataList = new ArrayList<InvestRecord>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is cast to JSONObject, so a non-object element throws
            // ClassCastException instead of being skipped.
            JSONObject object = (JSONObject) jsonArray.get(i);
            if (object != null) {
                String id = JsonUtils.optStringValue(object, "id");
                String date = JsonUtils.optStringValue(object, "date");
                String investMoney = JsonUtils.optStringValue(object, "investMoney");
                String status = JsonUtils.optStringValue(object, "status");
                InvestRecord record = new InvestRecord();
                record.setInvestId(id);
                record.setInvestDate(date);
                record.setInvestMoney(investMoney);
                record.setInvestStatus(status);
                dataList.add(record);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("dataList", dataList);
        return bundle;
    }

    /**
     * Same shape as parseInvestList, but fills the earn setters of InvestRecord; one record class
     * carries all three list kinds, and only the setters of the matching kind are called.
     */
    public Bundle parseEarnList(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        ArrayList<InvestRecord> dataList = new ArrayList<InvestRecord>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            if (object != null) {
                String id = JsonUtils.optStringValue(object, "id");
                String date = JsonUtils.optStringValue(object, "date");
                String principal = JsonUtils.optStringValue(object, "principal");
                String rate = JsonUtils.optStringValue(object, "rate");
                String interest = JsonUtils.optStringValue(object, "interest");

                InvestRecord record = new InvestRecord();
                record.setEarnId(id);
                record.setEarnDate(date);
                record.setPrincipal(principal);
                record.setRate(rate);
                record.setInterest(interest);
                dataList.add(record);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("dataList", dataList);
        return bundle;
    }

    /**
     * Same shape as parseInvestList, filling the redeem setters and reason; the result goes under
     * the same "dataList" key, so at most one of the three kinds can be in a Bundle at a time.
     */
    public Bundle parseRedeemList(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);

        ArrayList<InvestRecord> dataList = new ArrayList<InvestRecord>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            if (object != null) {
                String id = JsonUtils.optStringValue(object, "id");
                String date = JsonUtils.optStringValue(object, "date");
                String redeemMoney = JsonUtils.optStringValue(object, "redeemMoney");
                String status = JsonUtils.optStringValue(object, "status");
                String reason = JsonUtils.optStringValue(object, "reason");

                InvestRecord record = new InvestRecord();
                record.setRedeemId(id);
                record.setRedeemDate(date);
                record.setRedeemMoney(redeemMoney);
                record.setRedeemStatus(status);
                record.setReason(reason);
                dataList.add(record);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("dataList", dataList);
        return bundle;
    }

    /**
     * Scans markup for input tags whose value attribute holds a JSON array of cards, and copies
     * cardNo, bankCardUrl, status and bank of one entry into the Bundle. It returns as soon as an
     * entry has a non-empty card number; otherwise the Bundle ends up with whatever the last entry
     * processed held, or stays empty.
     */
    public Bundle parseBankCardFromXml(String xmlData) throws IOException, JSONException, XmlPullParserException {
        Bundle bundle = new Bundle();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        String attrValue = null;
        int event = parser.getEventType();
        do {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("input".equals(tag)) {
                        // A null namespace makes the pull parser match the attribute by name
                        // alone, whatever its namespace.
                        attrValue = parser.getAttributeValue(null, "value");
                        // Tokenizing decides the value's type: objects and plain values are
                        // skipped without error, while malformed JSON throws JSONException and
                        // ends the scan.
                        Object jsonObject = CommonUtils.isEmptyString(attrValue) ? null : new JSONTokener(attrValue).nextValue();
                        if (jsonObject instanceof JSONArray) {
                            JSONArray dataArray = (JSONArray) jsonObject;
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject object = dataArray.getJSONObject(j);
                                    if (object != null) {
                                        String cardNo = JsonUtils.optStringValue(object, "cardNo");
                                        String bankCardUrl = JsonUtils.optStringValue(object, "bankCardUrl");
                                        String status = JsonUtils.optStringValue(object, "status");
                                        String bank = JsonUtils.optStringValue(object, "bank");
                                        // Each entry overwrites the four keys left by the previous
                                        // one. For example [{"cardNo":""},{"cardNo":"x"}] keeps
                                        // the second entry's values and returns at once.
                                        bundle.putString("cardNo", cardNo);
                                        bundle.putString("bankCardUrl", bankCardUrl);
                                        bundle.putString("status", status);
                                        bundle.putString("bank", bank);
                                        // stop at the first entry that has a card number
                                        if (!CommonUtils.isEmptyString(cardNo)) {
                                            return bundle;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // The do-while handles the current event before advancing, so the START_DOCUMENT
            // returned by getEventType is seen first, and the loop stops once next() reports
            // END_DOCUMENT.
            event = parser.next();
        } while (event != XmlPullParser.END_DOCUMENT);
        return bundle;
    }

    /**
     * Always decrypts both resultMsg and result and stores all three keys, so a caller gets ""
     * rather than a missing key for an empty payload.
     */
    public Bundle parseResultWithData(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        String result = JsonUtils.optStringValue(jsonObject, "result");

        resultMsg = decrypt(resultMsg);
        result = decrypt(result);

        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * Returns the content attribute of the first meta tag whose name attribute is description, or
     * "" when no such tag appears; a matching tag without content gives whatever getAttributeValue
     * returns for a missing attribute. The markup must be well formed for the pull parser, or
     * XmlPullParserException is thrown before the tag is reached.
     */
    public String parseMetaDescription(String xmlData) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        String attrValue = null;
        String result = "";
        int event = parser.getEventType();
        do {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("meta".equals(tag)) {
                        attrValue = parser.getAttributeValue("", "name");
                        if ("description".equals(attrValue)) {
                            // Returning here stops the scan at the first match, so later
                            // description tags are never read.
                            result = parser.getAttributeValue("", "content");
                            return result;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            event = parser.next();
        } while (event != XmlPullParser.END_DOCUMENT);
        return result;
    }

    /**
     * Parses the message list with the same decryption and list building as parseProjectList,
     * turning each entry into a MessageItem under "data". The key is absent when the server sends
     * no messages.
     */
    public Bundle parseMessageList(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");

        resultMsg = decrypt(resultMsg);
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (result != null && (!"".equals(result))) {
            result = decrypt(result);

            if (CommonUtils.isEmptyString(result) == false) {
                JSONTokener resultTokener = new JSONTokener(result);
                JSONObject resultObject = (JSONObject) resultTokener.nextValue();
                if (resultObject != null) {
                    JSONArray projectArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                    if (projectArray != null && projectArray.length() > 0) {
                        ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>(projectArray.length());
                        for (int j = 0; j < projectArray.length(); j++) {
                            JSONObject object = projectArray.getJSONObject(j);
                            if (object != null) {
                                MessageItem item = parseMessageItem(object);
                                if (item != null) {
                                    messageItems.add(item);
                                }
                            }
                        }
                        bundle.putSerializable("data", messageItems);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Parses loans grouped by day. The top-level date is copied without decryption, while result
     * decrypts to a bare JSON array of days, each holding its own loanList. resultMsg is stored
     * only when present.
     */
    public Bundle parseDailyLoans(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        String date = JsonUtils.optStringValue(jsonObject, "date");

        bundle.putString("resultCode", resultCode);
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }
        bundle.putString("date", date);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        if (!CommonUtils.isEmptyString(result)) {
            result = decrypt(result);
            JSONArray dataArray = new JSONArray(result);
            ArrayList<DailyLoans> dailyLoanList = new ArrayList<DailyLoans>();
            for (int i = 0; i < dataArray.length(); i++) {
                // Each day element is cast to JSONObject, so a non-object element throws
                // ClassCastException.
                JSONObject object = (JSONObject) dataArray.get(i);
                if (object != null) {
                    DailyLoans dailyLoans = new DailyLoans();
                    String dayDate = JsonUtils.optStringValue(object, "date");
                    dailyLoans.setDate(dayDate);

                    String loanList = JsonUtils.optStringValue(object, "loanList");
                    // loanList is a string that contains a JSON array, parsed here; an empty or
                    // non-array value throws JSONException and aborts the whole reply.
                    JSONArray array = new JSONArray(loanList);
                    // flag is created anew for each day, so the first-entry marking starts over on
                    // every day. For a day with loans A, B and C, only A gets setDate(dayDate),
                    // and the day object itself also carries the date.
                    boolean flag = false;
                    ArrayList<CalendarEntry> calendarEntries = new ArrayList<CalendarEntry>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject loanObject = (JSONObject) array.get(j);
                        if (loanObject != null) {
                            String id = JsonUtils.optStringValue(loanObject, "id");
                            String serialNumber = JsonUtils.optStringValue(loanObject, "serialNumber");
                            String loanName = JsonUtils.optStringValue(loanObject, "loanName");
                            int type = JsonUtils.optIntValue(loanObject, "type");
                            String progress = JsonUtils.optStringValue(loanObject, "progress");
                            String investMoney = JsonUtils.optStringValue(loanObject, "investMoney");
                            String corpus = JsonUtils.optStringValue(loanObject, "corpus");
                            String interest = JsonUtils.optStringValue(loanObject, "interest");
                            boolean haveOtherEarn = JsonUtils.optBooleanValue(loanObject, "haveOtherEarn", false);

                            CalendarEntry calendarEntry = new CalendarEntry();
                            calendarEntry.setId(id);
                            calendarEntry.setSerialNumber(serialNumber);
                            calendarEntry.setLoanName(loanName);
                            calendarEntry.setType(type);
                            calendarEntry.setProgress(progress);
                            calendarEntry.setInvestMoney(investMoney);
                            calendarEntry.setCorpus(corpus);
                            calendarEntry.setInterest(interest);
                            calendarEntry.setHaveOtherEarn(haveOtherEarn);
                            // only the first entry of each day carries the date
                            if (!flag) {
                                calendarEntry.setDate(dayDate);
                                flag = true;
                            }
                            calendarEntries.add(calendarEntry);
                        }
                    }
                    dailyLoans.setLoanList(calendarEntries);
                    dailyLoanList.add(dailyLoans);
                }
            }
            // The list is stored whenever the raw result was non-empty, even when the array held
            // no days, so "data" can be an empty list here.
            bundle.putSerializable("data", dailyLoanList);
        }
        return bundle;
    }

    /**
     * Parses the card list with jxAccountId, like parseBankCards but without fee. resultMsg is
     * stored only when present, and the cards again go under "result", absent when the array is
     * empty.
     */
    public Bundle parseBankCardList(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        String resultCode = JsonUtils.optStringValue(jsonObject, "resultCode");
        String resultMsg = JsonUtils.optStringValue(jsonObject, "resultMsg");
        if (resultMsg != null) {
            bundle.putString("resultMsg", decrypt(resultMsg));
        }
        bundle.putString("resultCode", resultCode);

        String result = JsonUtils.optStringValue(jsonObject, "result");
        result = decrypt(result);
        if (CommonUtils.isEmptyString(result) == false) {
            JSONTokener resultTokener = new JSONTokener(result);
            JSONObject resultObject = (JSONObject) resultTokener.nextValue();
            if (resultObject != null) {
                String jxAccountId = JsonUtils.optStringValue(resultObject, "jxAccountId");
                bundle.putString("jxAccountId", jxAccountId);
                JSONArray dataArray = JsonUtils.optJSONArrayValue(resultObject, "data");
                if (dataArray != null && dataArray.length() > 0) {
                    ArrayList<BankCard> bankCards = new ArrayList<BankCard>(dataArray.length());
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject object = dataArray.getJSONObject(j);
                        if (object != null) {
                            String id = JsonUtils.optStringValue(object, "id");
                            String name = JsonUtils.optStringValue(object, "name");
                            String bank = JsonUtils.optStringValue(object, "bank");
                            String bankServiceType = JsonUtils.optStringValue(object, "bankServiceType");
                            String bankNo = JsonUtils.optStringValue(object, "bankNo");
                            String bankProvince = JsonUtils.optStringValue(object, "bankProvince");
                            String bankCity = JsonUtils.optStringValue(object, "bankCity");
                            String bankArea = JsonUtils.optStringValue(object, "bankArea");
                            String bankCardType = JsonUtils.optStringValue(object, "bankCardType");
                            String accountName = JsonUtils.optStringValue(object, "accountName");
                            String cardNo = JsonUtils.optStringValue(object, "cardNo");
                            String bindingPrice = JsonUtils.optStringValue(object, "bindingprice");
                            String time = JsonUtils.optStringValue(object, "time");
                            String status = JsonUtils.optStringValue(object, "status");
                            String bankCardUrl = JsonUtils.optStringValue(object, "bankCardUrl");

                            BankCard bankCard = new BankCard();
                            bankCard.setId(id);
                            bankCard.setName(name);
                            bankCard.setBank(bank);
                            bankCard.setBankServiceType(bankServiceType);
                            bankCard.setBankNo(bankNo);
                            bankCard.setBankProvince(bankProvince);
                            bankCard.setBankCity(bankCity);
                            bankCard.setBankArea(bankArea);
                            bankCard.setBankCardType(bankCardType);
                            bankCard.setAccountName(accountName);
                            bankCard.setCardNo(cardNo);
                            bankCard.setBindingPrice(bindingPrice);
                            bankCard.setTime(time);
                            bankCard.setStatus(status);
                            bankCard.setBankCardUrl(bankCardUrl);
                            bankCards.add(bankCard);
                        }
                    }
                    bundle.putSerializable("result", bankCards);
                }
            }
        }
        return bundle;
    }

    /**
     * Reads a plain status reply with no envelope and no decryption, and copies status, desc and
     * imageUrl as they arrive.
     */
    public Bundle parseImageStatus(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

        String status = JsonUtils.optStringValue(jsonObject, "status");
        String desc = JsonUtils.optStringValue(jsonObject, "desc");

        bundle.putString("status", status);
        bundle.putString("desc", desc);

        String imageUrl = JsonUtils.optStringValue(jsonObject, "imageUrl");
        bundle.putString("imageUrl", imageUrl);
        return bundle;
    }

    /**
     * Copies one message entry into a MessageItem, keeping every field as a string; it always
     * returns a new object, so parseMessageList keeps every object element.
     */
    private MessageItem parseMessageItem(JSONObject object) {
        String id = JsonUtils.optStringValue(object, "id");
        String date = JsonUtils.optStringValue(object, "date");
        String title = JsonUtils.optStringValue(object, "title");
        String desc = JsonUtils.optStringValue(object, "desc");
        String url = JsonUtils.optStringValue(object, "url");

        MessageItem item = new MessageItem();
        item.setId(id);
        item.setDate(date);
        item.setTitle(title);
        item.setDesc(desc);
        item.setUrl(url);
        return item;
    }

}
