/*
 * Builds the Android Bundle of request parameters for each server call, with one static factory
 * per request kind. Factories that set a "method" or "name" key, and a few others, start from
 * newBaseBundle, which stamps the client version, channel, device and validation identifiers taken
 * from AppConfig; the rest start from an empty Bundle. Many factories read the current user id
 * from the UserSession singleton and send an empty string when no user info or id is present. A
 * few read the session's user info directly and so need it to be present. Every call returns a new
 * Bundle that the caller owns.
 */
package com.sylavel.p2p.net;

import android.os.Bundle;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.util.CommonUtils;

import java.math.BigDecimal;

/**
 * 网络参数包
 */
public class RequestBundles {
    /**
     * 基本参数
     */
    private static Bundle newBaseBundle() {
        // A new Bundle per call keeps the keys one request adds from reaching another; a caller
        // that puts one of these keys again replaces the AppConfig value, since a Bundle holds one
        // value per key.
        Bundle data = new Bundle();
        data.putString("clientVersion", "examplelend-android-2.1.7");
        data.putString("channel", AppConfig.CHANNEL);
        data.putString("deviceId", AppConfig.DEVICEID);
        data.putString("modelName", AppConfig.MODELNAME);
        data.putString("validId", AppConfig.VALID_ID);
        return data;
    }

    /**
     * 登录
     */
    public static Bundle loginParams(final String usn, final String psw) {
        // No base fields here; username and password are put exactly as passed.
        Bundle data = new Bundle();
        data.putString("username", usn);
        data.putString("password", psw);
        return data;
    }

    /**
     * 获取短信验证码
     */
    public static Bundle smsCodeParams(final String phone, final String op) {
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putString("op", op);
        // userId is always put, as an empty string, so the key is present in this request.
        data.putString("userId", "");
        return data;
    }

    /**
     * 用户注册
     */
    public static Bundle registerParams(final String phoneNumber, final String password, final String realName, final String identityNumber,
                                        final String referralNumber, final String verifyCode) {

        // identityNumber is sent under "idCard" and referralNumber under "referrer", so these key
        // names differ from the parameter names.
        Bundle data = newBaseBundle();
        data.putString("phoneNumber", phoneNumber);
        data.putString("password", password);
        data.putString("realName", realName);
        data.putString("idCard", identityNumber);
        data.putString("referrer", referralNumber);
        data.putString("verifyCode", verifyCode);
        // Fixed method value for registration; each base-bundle factory that sets "method" uses
        // its own value.
        data.putString("method", "methodRegist");
        return data;
    }

    /**
     * 验证短信验证码
     */
    public static Bundle checkVerifyCodeParams(final String op, final String phone,
                                               final String authCode) {
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putString("code", authCode);
        // When CommonUtils.isEmptyString reports op as empty, userId goes out as ""; otherwise op
        // itself becomes userId, and the session is not consulted.
        if (CommonUtils.isEmptyString(op)) {
            data.putString("userId", "");
        } else {
            data.putString("userId", op);
        }

        return data;
    }

    /**
     * 重设密码
     */
    public static Bundle resetPasswordParams(final String op, final String newPwd, final String newPwdConfirm) {
        // newPwd1 carries the confirmation; the two passwords are put as given and are not
        // compared here.
        Bundle data = new Bundle();
        data.putString("newPwd", newPwd);
        data.putString("newPwd1", newPwdConfirm);
        if (CommonUtils.isEmptyString(op)) {
            data.putString("userId", "");
        } else {
            data.putString("userId", op);
        }

        return data;
    }

    /**
     * 推介计划
     */
    public static Bundle recommendParams(final String op) {
        Bundle data = newBaseBundle();
        data.putString("method", "methodRecommend");
        // Session lookup used by many factories below: the id is sent only when user info exists
        // and its id is not empty; otherwise "" is sent, so the request still carries userId.
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        return data;
    }

    /**
     * 散标列表
     */
    public static Bundle loanListParams(final int status, final int lastId) {
        Bundle data = newBaseBundle();
        data.putString("method", "methodLoanList");
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        // sortType and lastId are put as ints, unlike most keys here, so whatever reads this
        // Bundle must use getInt for them.
        data.putInt("sortType", status);
        data.putInt("lastId", lastId);
        return data;
    }

    /**
     * 第三方登录
     */
    public static Bundle thirdPartyLoginParams(final String op, final String platType) {
        // userId comes from op, but phoneNumber is read straight from the session's user info, so
        // user info must be present before calling this.
        Bundle data = new Bundle();
        data.putString("userId", op);
        data.putString("platType", platType);
        data.putString("phoneNumber", UserSession.INSTANCE.getUserInfo().getPhoneNumber());
        return data;
    }

    /**
     * 通用分页列表查询参数
     */
    public static Bundle pageQueryParams(final String userId, final String op,
                                         final String curPage, final String size) {
        // Paging values arrive as strings and are passed on exactly as the caller formatted them.
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("op", op);
        data.putString("curPage", curPage);
        data.putString("size", size);
        return data;
    }

    /**
     * 通用分页列表查询参数(有type类型参数)
     */
    public static Bundle typedPageQueryParams(final String userId, final String type,
                                              final String typeInfo, final String curPage, final String size) {
        // Same layout as pageQueryParams, with "type" and "typeInfo" where that factory has "op".
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("type", type);
        data.putString("typeInfo", typeInfo);
        data.putString("curPage", curPage);
        data.putString("size", size);
        return data;
    }

    /**
     * 投资
     */
    public static Bundle investParams(final BigDecimal money, final String projectId, String couponId) {
        Bundle data = new Bundle();
        // The user id is read from the session's user info directly, so a logged-in session is
        // required.
        data.putString("userId", UserSession.INSTANCE.getUserInfo().getUserId());
        // A coupon id reported empty is sent as "", so the couponId key is always present.
        if (CommonUtils.isEmptyString(couponId)) {
            data.putString("couponId", "");
        } else {
            data.putString("couponId", couponId);
        }
        data.putString("projectId", projectId);
        // The BigDecimal amount is sent as a double, not a string, so its scale is dropped: for
        // example 1000.50 goes out as the double 1000.5.
        data.putDouble("investMoney", money.doubleValue());
        return data;
    }

    /**
     * 标识字段
     */
    public static Bundle userParams() {
        Bundle data = new Bundle();
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        // Empty-string fallback when there is no session user, as in the lookup described above.
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        return data;
    }

    /**
     * 提现
     */
    public static Bundle withdrawParams(final String userId, final String money,
                                        final String fee, final String platType) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        // The money argument is sent under "actualMoney", whereas bankCardWithdrawParams uses the
        // key "money".
        data.putString("actualMoney", money);
        data.putString("fee", fee);
        data.putString("platType", platType);
        return data;
    }

    /**
     * 用户id, op, platType
     */
    public static Bundle operationParams(final String userId, final String op, final String platType) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("op", op);
        data.putString("platType", platType);
        return data;
    }

    /**
     * 银行卡提现
     */
    public static Bundle bankCardWithdrawParams(final String userId, final String bankCardId,
                                                final String fee, final String money, final String plateType) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("bankCardId", bankCardId);
        data.putString("fee", fee);
        data.putString("money", money);
        // The plateType argument is sent under the key "platType", the same key the other
        // withdrawal factories use.
        data.putString("platType", plateType);
        return data;
    }

    /**
     * 散标详情
     */
    public static Bundle loanDetailParams(final String loanId) {
        // Although this factory sets "method", it starts from an empty Bundle, so none of the base
        // client and device fields are sent.
        Bundle data = new Bundle();
        data.putString("loanId", loanId);
        data.putString("method", "methodLoanDetail");
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        return data;
    }

    /**
     * 根据标的状态分页获取标的列表
     */
    public static Bundle statusListParams(final String status, final int curPage,
                                          final int size, final String loadId) {
        Bundle data = new Bundle();
        data.putString("status", status);
        // curPage and size are ints here, while pageQueryParams sends them as strings; loadId is
        // sent under "projectId".
        data.putInt("curPage", curPage);
        data.putInt("size", size);
        data.putString("projectId", loadId);
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        return data;
    }

    /**
     * Only termId, with no base fields and no user id.
     */
    public static Bundle termParams(final String termId) {
        Bundle data = new Bundle();
        data.putString("termId", termId);
        return data;
    }

    /**
     * 回款
     */
    public static Bundle repayParams(final String id) {
        // Base bundle plus the method value and the investment id under "investId".
        Bundle data = newBaseBundle();
        data.putString("method", "investRepayRequestHandler");
        data.putString("investId", id);
        return data;
    }

    /**
     * 用户ID
     */
    public static Bundle userIdParams(final String userId) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        return data;
    }

    /**
     * Base bundle with the redeem method, the amount and verify code as strings, the session user
     * id or "", and projectId.
     */
    public static Bundle redeemParams(final String redeemMoney, final String verifyCode,
                                      final String projectId) {
        Bundle data = newBaseBundle();
        data.putString("method", "methodRedeemApply");
        data.putString("redeemMoney", redeemMoney);
        data.putString("verifyCode", verifyCode);
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        data.putString("projectId", projectId);
        return data;
    }

    /**
     * lastId is a String here, whereas loanListParams sends it as an int.
     */
    public static Bundle demandParams(final String type, final String lastId) {
        Bundle data = newBaseBundle();
        data.putString("method", "methodDemand");
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        data.putString("type", type);
        data.putString("lastId", lastId);
        return data;
    }

    /**
     * 上传clientId
     */
    public static Bundle uploadClientIdParams(final String clientId, final String userId,
                                              final String type, final String deviceId) {
        Bundle data = newBaseBundle();
        data.putString("method", "methodUploadClientId");
        data.putString("clientId", clientId);
        data.putString("userId", userId);
        data.putString("type", type);
        // This replaces the AppConfig.DEVICEID value that newBaseBundle put under the same key, so
        // the caller's deviceId is the one sent.
        data.putString("deviceId", deviceId);
        return data;
    }

    public static Bundle dateParams(final String date) {
        // No "method" key is added; the request holds only the base fields, the session user id or
        // "", and date.
        Bundle data = newBaseBundle();
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        data.putString("date", date);
        return data;
    }

    public static Bundle typeLastIdParams(final String type, final String lastId) {
        // Base fields, the session user id or "", type and lastId, with no "method" key.
        Bundle data = newBaseBundle();
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        data.putString("type", type);
        data.putString("lastId", lastId);
        return data;
    }

    /**
     * 实名认证与银行卡绑定
     *
     * @param realName   真实姓名
     * @param idCard     身份证号
     * @param cardNo     银行卡号
     * @param mobile     手机号
     * @param bankCardId 银行卡编号
     */
    public static Bundle realNameAuthParams(final String op, final String realName,
                                            final String idCard, final String cardNo,
                                            final String mobile, final String bankCardId) {
        Bundle data = newBaseBundle();
        final UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getUserId())) {
            data.putString("userId", userInfo.getUserId());
        } else {
            data.putString("userId", "");
        }
        data.putString("op", op);
        // The name is sent under lowercase "realname", unlike the "realName" key in
        // registerParams.
        data.putString("realname", realName);
        data.putString("idCard", idCard);
        data.putString("cardNo", cardNo);
        data.putString("mobile", mobile);
        data.putString("bankCardId", bankCardId);
        return data;
    }

    /**
     * 上传用户头像
     */
    public static Bundle addHeadImageParams() {
        // Uses a "name" key rather than "method", and reads the user id straight from the session,
        // so user info must be present.
        Bundle data = newBaseBundle();
        data.putString("name", "addHeadImage");
        data.putString("userId", UserSession.INSTANCE.getUserInfo().getUserId());
        return data;
    }

    /**
     * 一键转账
     */
    public static Bundle oneKeyTransferParams(final String balance) {
        // Same "name" pattern as addHeadImageParams; balance is passed on as the caller's string.
        Bundle data = newBaseBundle();
        data.putString("name", "oneKeyTransfer");
        data.putString("userId", UserSession.INSTANCE.getUserInfo().getUserId());
        data.putString("balance", balance);
        return data;
    }
}
