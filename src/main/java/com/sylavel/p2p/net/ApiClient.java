/*
 * Builds encrypted, signed GET requests to the API server and turns each reply body into a Bundle;
 * it also sends one multipart POST that uploads a head image. Each public endpoint method gets its
 * parameters from RequestBundles and passes them, with a server method name, to sendSignedRequest.
 * It then hands any non-null body to a new ApiResponseParser method that matches the endpoint.
 * sendSignedRequest flattens the Bundle to JSON, encrypts it, signs it with an MD5 digest and
 * fetches the URL through HttpGetClient. AppConfig's baseUrl, deviceId, requestId, channel and
 * packageName are read on every call, so they must be set before any request.
 */
package com.sylavel.p2p.net;

import android.os.Bundle;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.exception.ApiServerException;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.DesCipher;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 接口请求的客户端
 */
public class ApiClient {
    /**
     * Returns the trimmed response body, or null only when a Bundle value cannot be put into the
     * JSON object. HTTP and network failures do not return null: they leave as ApiServerException
     * thrown from HttpGetClient.fetch. The query always carries eight parameters in a fixed order:
     * method, value, sign, requestId, deviceId, clientVersion, channel and packageName.
     */
    private String sendSignedRequest(String baseUrl, String method,
                                     Bundle bundleParams)
            throws UnsupportedEncodingException {
        //初始化JSON
        org.json.JSONObject paramsJson = new org.json.JSONObject();
        // json stays null unless the fetch runs, and the early return below relies on that to hand
        // callers a null they check for.
        String json = null;
        if (bundleParams != null) {
            try {
                // Bundle.get returns boxed values, which JSONObject.put accepts as they are. A
                // value put rejects, such as a NaN Double, throws JSONException.
                for (String key : bundleParams.keySet()) {
                    paramsJson.put(key, bundleParams.get(key));
                }
            } catch (org.json.JSONException err) {
                // Returning here skips encryption and the network call entirely, so the caller
                // returns null without any request being sent.
                return json;
            }
        }

        HttpGetClient httpGet = new HttpGetClient();
        // The whole parameter set travels as one encrypted string. When bundleParams is null, the
        // empty JSON object "{}" is encrypted instead.
        String v = encryptPayload(paramsJson.toString());
        StringBuilder url = new StringBuilder(baseUrl + "?");
        appendParam(url, "method", method);
        // Only the ciphertext is URL-encoded here, so characters reserved in query strings
        // survive. The signature below is computed over the un-encoded v, so the server must
        // decode value before it checks the signature.
        appendParam(url, "value", URLEncoder.encode(v, "utf-8"));
        // 签名: md5(deviceId + requestId + method + 加密后的参数)
        String sign = new String(Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(AppConfig.deviceId
                + String.valueOf(AppConfig.requestId)
                + method + v)));
        // The signed text is deviceId, requestId, method and v joined with no separators. For
        // example, deviceId "d1", requestId 7 and method "login" give md5("d17login" + v).
        // encodeHex turns the 16 digest bytes into 32 lowercase hex characters.
        appendParam(url, "sign", sign);
        // This reads AppConfig.requestId a second time, and the value sent must equal the one
        // inside the signature above.
        appendParam(url, "requestId", String.valueOf(AppConfig.requestId));
        // deviceId, channel and packageName are appended as they are, without URL encoding, so
        // they must already be safe for a query string.
        appendParam(url, "deviceId", AppConfig.deviceId);
        appendParam(url, "clientVersion", "sampleapp-android-2.1.7");
        appendParam(url, "channel", AppConfig.channel);
        appendParam(url, "packageName", AppConfig.packageName);
        // Drops the trailing '&' left by the last appendParam. For example, "...packageName=x&"
        // becomes "...packageName=x". Because eight parameters are always appended, this never
        // removes the '?'.
        url.deleteCharAt(url.length() - 1);
        // fetch either returns the body or throws. On this path json is never null after the call.
        json = httpGet.fetch(url.toString());

        return json;
    }

    /**
     * Writes the value without any encoding and always ends with '&'. The deleteCharAt call in
     * sendSignedRequest depends on that trailing '&'.
     */
    private void appendParam(StringBuilder url, String key, String value) {
        url.append(key).append("=").append(value).append("&");
    }

    /**
     * First pads the text with DesCipher.padToBlockSize and reads the padded bytes back as UTF-8.
     * It then encrypts the result with triple DES in CBC mode, using PKCS5 padding. UTF-8 is
     * always available on the Java platform, so the catch branch, which would encrypt the unpadded
     * text, is not reached in practice.
     */
    private String encryptPayload(String value) {
        try {
            value = new String(DesCipher.padToBlockSize(value), "utf-8");
        } catch (UnsupportedEncodingException err) {
            err.printStackTrace();
        }
        // The key, IV and transformation are fixed constants, and the server must use the same
        // three to decrypt value.
        return DesCipher
                .encryptDesEde(value, "REPLACE_WITH_24_BYTE_KEY", "p2p_s2iv", "DESede/CBC/PKCS5Padding");
    }


    /**
     * 登录
     */
    public Bundle login(String account, String password) throws UnsupportedEncodingException, org.json.JSONException {
        // Every endpoint below follows this pattern: build parameters, send under a fixed server
        // method name, and parse a non-null reply. A null return means a parameter could not be
        // converted to JSON. It never means a network error, which throws instead.
        Bundle data = RequestBundles.loginParams(account, password);
        String r = sendSignedRequest(AppConfig.baseUrl, "loginRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            // parseLogin reads the login reply into the returned Bundle. JSON errors from the
            // parser propagate as org.json.JSONException.
            return apiResponseParser.parseLogin(r);
        } else {
            return null;
        }

    }

    /**
     * 请求短信验证码
     */
    public Bundle requestSms(String account, String type) throws UnsupportedEncodingException, org.json.JSONException {
        Bundle data = RequestBundles.smsCodeParams(account, type);
        String r = sendSignedRequest(AppConfig.baseUrl, "smsRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            // The SMS request is parsed with parseUserId, so the result carries whatever user id
            // field the server returns.
            return apiResponseParser.parseUserId(r);
        } else {
            return null;
        }

    }

    /**
     * 注册
     */
    public Bundle register(String account, String password, String vCode, String yqr, String sfzh, String displayName) throws UnsupportedEncodingException, org.json.JSONException {
        // Six registration fields are packed by registerParams. The reply goes through
        // parseYeepayData rather than a plain result parser.
        Bundle data = RequestBundles.registerParams(account, password, vCode, yqr, sfzh, displayName);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodRegist",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseYeepayData(r);
        } else {
            return null;
        }

    }

    /**
     * 找回密码（第一步）
     */
    public Bundle findPassword(String type, String phoneNumber, String randomCode) throws UnsupportedEncodingException, org.json.JSONException {
        // This is the first step of password recovery: it checks the verification code.
        // findPassword2 is the follow-up call that sends the new password for the same type and
        // phone number.
        Bundle data = RequestBundles.checkVerifyCodeParams(type, phoneNumber, randomCode);
        String r = sendSignedRequest(AppConfig.baseUrl, "pwdFindHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultCodeAndMsg(r);
        } else {
            return null;
        }
    }

    /**
     * 找回密码（第二步）
     */
    public Bundle findPassword2(String type, String phoneNumber, String password) throws UnsupportedEncodingException, org.json.JSONException {
        Bundle data = RequestBundles.resetPasswordParams(type, phoneNumber, password);
        String r = sendSignedRequest(AppConfig.baseUrl, "pwdFind2Handler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            // parseResultOnly suits this reply, which is expected to carry only a result.
            return apiResponseParser.parseResultOnly(r);
        } else {
            return null;
        }
    }

    /**
     * 推荐数据
     */
    public Bundle getRecommend(String userId) throws UnsupportedEncodingException, org.json.JSONException {
        Bundle data = RequestBundles.recommendParams(userId);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodRecommend",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseHomeData(r);
        } else {
            return null;
        }
    }

    /**
     * 标列表
     */
    public Bundle getLoanList(int pageIndex, int pageSize) throws UnsupportedEncodingException, org.json.JSONException {
        // pageIndex and pageSize are passed as ints here, while getMyInvest and getCashFlow take
        // their paging values as strings.
        Bundle data = RequestBundles.loanListParams(pageIndex, pageSize);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodLoanList",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseProjectList(r);
        } else {
            return null;
        }
    }

    /**
     * 我的中心
     */
    public Bundle getUserCenter(String userId, String channelId) throws UnsupportedEncodingException, org.json.JSONException {
        // The user centre request builds its parameters with thirdPartyLoginParams from userId and
        // channelId.
        Bundle data = RequestBundles.thirdPartyLoginParams(userId, channelId);
        String r = sendSignedRequest(AppConfig.baseUrl, "centerHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseUserInfo(r);
        } else {
            return null;
        }
    }

    /**
     * 易宝投资
     */
    public Bundle yeepayInvestAndDemand(BigDecimal amount, String userId, String tId) throws UnsupportedEncodingException, org.json.JSONException {
        // amount goes in as a BigDecimal. How it is formatted into the JSON is decided by
        // RequestBundles.investParams.
        Bundle data = RequestBundles.investParams(amount, userId, tId);
        String r = sendSignedRequest(AppConfig.baseUrl, "yeepayInvestAndDemandRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseRawResult(r);
        } else {
            return null;
        }
    }

    /**
     * 交易密码管理
     */
    public Bundle getManagerTradePwd() throws UnsupportedEncodingException, org.json.JSONException {
        // This call takes no arguments. Any user identification comes from
        // RequestBundles.userParams.
        Bundle data = RequestBundles.userParams();
        String r = sendSignedRequest(AppConfig.baseUrl, "methodManagerTradePwd",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseMethodResult(r);
        } else {
            return null;
        }
    }

    /**
     * 管理银行卡
     */
    public Bundle manageBankCard(String userId, String realName, String bankCode, String openBank, String bankCardNo, String phone) throws UnsupportedEncodingException, org.json.JSONException {
        // The bank card fields are packed by realNameAuthParams, and the reply is parsed as a bank
        // card list.
        Bundle data = RequestBundles.realNameAuthParams(userId, realName, bankCode, openBank, bankCardNo, phone);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodManageBankCard",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseBankCardList(r);
        } else {
            return null;
        }
    }

    /**
     * 易宝充值
     */
    public Bundle yeepayRecharge(String userId, String fundPwd, String bankCardNo, String amount) throws UnsupportedEncodingException, org.json.JSONException {
        // The recharge parameters are built with withdrawParams from the user id, fund password,
        // card number and amount.
        Bundle data = RequestBundles.withdrawParams(userId, fundPwd, bankCardNo, amount);
        String r = sendSignedRequest(AppConfig.baseUrl, "yeepayRechargeRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultAndResult(r);
        } else {
            return null;
        }
    }

    /**
     * 我的投资接口
     */
    public Bundle getMyInvest(String myInvestType, String userId, String pageIndex, String pageSize) throws UnsupportedEncodingException, org.json.JSONException {
        // Paged query for the user's investments. The paging values are passed as strings exactly
        // as given.
        Bundle data = RequestBundles.pageQueryParams(myInvestType, userId, pageIndex, pageSize);
        String r = sendSignedRequest(AppConfig.baseUrl, "myInvestRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parsePagedInvests(r);
        } else {
            return null;
        }
    }

    /**
     * 资金记录接口
     */
    public Bundle getCashFlow(String userId, String startDate, String endDate, String pageIndex, String pageSize) throws UnsupportedEncodingException, org.json.JSONException {
        // The start and end dates are passed through as strings, so their format must match what
        // the server expects.
        Bundle data = RequestBundles.typedPageQueryParams(userId, startDate, endDate, pageIndex, pageSize);
        String r = sendSignedRequest(AppConfig.baseUrl, "cashFlowRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parsePagedFundFlow(r);
        } else {
            return null;
        }
    }


    /**
     * 易宝银行卡操作
     */
    public Bundle yeepayBankCard(String operation, String userId, String userName) throws UnsupportedEncodingException, org.json.JSONException {
        // A single server method serves several card actions, chosen by the operation value.
        Bundle data = RequestBundles.operationParams(operation, userId, userName);
        String r = sendSignedRequest(AppConfig.baseUrl, "yeepayBankCardRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseBankCards(r);
        } else {
            return null;
        }
    }

    /**
     * 易宝提现
     */
    public Bundle yeepayWithdraw(String userId, String fundPassword, String amount, String bankCardNo, String tradeChardNum) throws UnsupportedEncodingException, org.json.JSONException {
        // tradeChardNum is passed through to bankCardWithdrawParams unchanged.
        Bundle data = RequestBundles.bankCardWithdrawParams(userId, fundPassword, amount, bankCardNo, tradeChardNum);
        String r = sendSignedRequest(AppConfig.baseUrl, "yeepayWithdrawRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultWithPayload(r);
        } else {
            return null;
        }
    }

    /**
     * 标详情接口
     */
    public Bundle getLoanDetail(String projectId) throws UnsupportedEncodingException, org.json.JSONException {
        // Fetches one project's detail by projectId and parses it with parseProjectDetail.
        Bundle data = RequestBundles.loanDetailParams(projectId);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodLoanDetail",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseProjectDetail(r);
        } else {
            return null;
        }
    }

    /**
     * 查询优惠券
     */
    public Bundle queryCoupon(String info, int userId, int rowsPerPage, String statusType) throws IOException, org.json.JSONException {
        // This endpoint declares IOException rather than only UnsupportedEncodingException, which
        // callers must handle. userId is an int here.
        Bundle data = RequestBundles.statusListParams(info, userId, rowsPerPage, statusType);
        String r = sendSignedRequest(AppConfig.baseUrl, "queryCouponRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parsePagedLoanRecords(r);
        } else {
            return null;
        }
    }

    /**
     * 节点数据
     */
    public Bundle getNode(String id) throws UnsupportedEncodingException, org.json.JSONException {
        // The id is wrapped by termParams, and the node reply is parsed as a news list.
        Bundle data = RequestBundles.termParams(id);
        String r = sendSignedRequest(AppConfig.baseUrl, "nodeRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseNewsList(r);
        } else {
            return null;
        }
    }

    /**
     * 还款计划
     */
    public Bundle investRepay(String borrowId) throws UnsupportedEncodingException, org.json.JSONException {
        // Returns the repayment plans for borrowId through parseRepayPlans.
        Bundle data = RequestBundles.repayParams(borrowId);
        String r = sendSignedRequest(AppConfig.baseUrl, "investRepayRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseRepayPlans(r);
        } else {
            return null;
        }
    }

    /**
     * 绑定银行卡
     */
    public Bundle bindBankCard(String userId) throws UnsupportedEncodingException, org.json.JSONException {
        // Only the user id is sent, and the result is parsed with parseResultSimple.
        Bundle data = RequestBundles.userIdParams(userId);
        String r = sendSignedRequest(AppConfig.baseUrl, "bindingBankCardRequestHandler",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultSimple(r);
        } else {
            return null;
        }
    }


    /**
     * 申请赎回接口
     */
    public Bundle applyRedeem(String userId, String investAmount, String smsCode) throws UnsupportedEncodingException, org.json.JSONException {
        // The redeem request carries the SMS code with the amount, so a code from requestSms is
        // presumably needed first.
        Bundle data = RequestBundles.redeemParams(userId, investAmount, smsCode);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodRedeemApply",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultMsgOnly(r);
        } else {
            return null;
        }
    }

    /**
     * 活期接口
     */
    public Bundle getDemand(String userId, String tId) throws UnsupportedEncodingException, org.json.JSONException {
        // Demand data is parsed for both a message and a result.
        Bundle data = RequestBundles.demandParams(userId, tId);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodDemand",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultMsgAndResult(r);
        } else {
            return null;
        }

    }

    /**
     * 上传ClientId
     */
    public Bundle uploadClientId(String userId, String clientId, String platform, String deviceId) throws UnsupportedEncodingException, org.json.JSONException {
        // deviceId here is the caller's argument and goes inside the encrypted parameters. It is
        // separate from AppConfig.deviceId, which is sent in the query string.
        Bundle data = RequestBundles.uploadClientIdParams(userId, clientId, platform, deviceId);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodUploadClientId",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseMethodOnly(r);
        } else {
            return null;
        }
    }

    /**
     * 还款日历接口
     */
    public Bundle getRepayCalendar(String dataYearAndMonth) throws UnsupportedEncodingException, org.json.JSONException {
        // dataYearAndMonth is passed through dateParams as given, and the reply is parsed into
        // per-day loan data.
        Bundle data = RequestBundles.dateParams(dataYearAndMonth);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodRepayCalendar",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseDailyLoans(r);
        } else {
            return null;
        }
    }

    /**
     * 消息接口
     */
    public Bundle getInformation(String messageType, String lastMsgId) throws UnsupportedEncodingException, org.json.JSONException {
        // lastMsgId is sent with the message type, so the server can return messages relative to
        // that id.
        Bundle data = RequestBundles.typeLastIdParams(messageType, lastMsgId);
        String r = sendSignedRequest(AppConfig.baseUrl, "methodInformation",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseMessageList(r);
        } else {
            return null;
        }
    }

    /**
     * 一键转账接口
     */
    public Bundle oneKeyTransfer(String userId) throws UnsupportedEncodingException, org.json.JSONException {
        // Sends only the user id. The reply is parsed with parseResultWithData.
        Bundle data = RequestBundles.oneKeyTransferParams(userId);
        String r = sendSignedRequest(AppConfig.baseUrl, "oneKeyTransfer",
                data);
        //解析JSON
        if (r != null) {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            return apiResponseParser.parseResultWithData(r);
        } else {
            return null;
        }
    }


    /**
     * 上传头像
     *
     * @param imageUrl 图片文件路径
     * @param params   HTTP请求头
     * @throws ApiServerException
     */
    public Bundle uploadHeadImage(String imageUrl, long userId, Bundle params) throws ApiServerException {
        // A fresh random boundary per call separates the multipart body. It is repeated in the
        // Content-Type header and in every delimiter line below.
        String boundary = UUID.randomUUID().toString();

        try {
            // On Android File.separator is "/", so this appends the path addHeadImage to baseUrl.
            URL url = new URL(AppConfig.baseUrl + File.separator + "addHeadImage");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The read timeout is 30 seconds and the connect timeout is 10 seconds. On expiry,
            // HttpURLConnection throws an IOException subclass.
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("Connection", "keep-alive");

            // Every entry of params becomes a request header, read with getString. A null params
            // throws NullPointerException, which the final catch turns into -20002.
            for (String key : params.keySet()) {
                conn.setRequestProperty(key, params.getString(key));
            }
            OutputStream output = conn.getOutputStream();

            File file = new File(imageUrl);
            if (file != null) {
                StringBuilder sb2 = new StringBuilder();
                OutputStream outSteam = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outSteam);
                // The part header is a boundary line, then a Content-Disposition line naming the
                // form field upfile and the file's name, then a blank line. No Content-Type is
                // sent for the part.
                sb2.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"upfile\"; filename=\""
                                + file.getName() + "\"\r\n");
                sb2.append("\r\n");
                dos.write(sb2.toString().getBytes());

                // Copies the file in 1024-byte chunks. A missing file throws
                // FileNotFoundException, which is reported through the IOException branch as
                // -20002.
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }

                fis.close();
                // The CRLF ends the file data before the closing delimiter, and "--boundary--"
                // marks the end of the body.
                dos.write("\r\n".getBytes());

                String end_data = "--" + boundary + "--\r\n";
                dos.write(end_data.getBytes());
                dos.flush();

                // getResponseCode sends the request if it has not gone yet and blocks until the
                // status line arrives.
                int respondCode = conn.getResponseCode();
                // Only status 200 leads to parsing. Any other code throws ApiServerException
                // -20001, the same code HttpGetClient uses for a non-200 status.
                if (respondCode == HttpURLConnection.HTTP_OK) {
                    String msg = conn.getResponseMessage();

                    // Reads the whole reply in 1024-byte chunks. Each chunk is decoded with the
                    // platform default charset.
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    byte[] data = new byte[1024];
                    int len2 = 0;

                    StringBuffer respondBody = new StringBuffer();
                    if (bis != null) {
                        while ((len2 = bis.read(data)) != -1) {
                            respondBody.append(new String(data, 0, len2));
                        }
                    }
                    // The connection is released only after the full body has been read.
                    conn.disconnect();
                    CommonUtils.logDebug("返回解密的string: " + respondBody.toString());
                    if (null != respondBody.toString()) {
                        ApiResponseParser apiResponseParser = new ApiResponseParser();
                        // parseImageStatus turns the upload reply into the returned Bundle.
                        return apiResponseParser.parseImageStatus(respondBody.toString());
                    } else {
                        return null;
                    }

                } else {
                    CommonUtils.logDebug("upload uploadFile 无效的响应，响应码: " + respondCode);
                    throw new ApiServerException(-20001, "无效的响应，响应码: " + respondCode);
                }
            }
        } catch (UnsupportedEncodingException err) {
            CommonUtils.logDebug("upload uploadFile exception " + err);
            throw new ApiServerException(-20002, "不支持的编码格式。", err);
        } catch (ClientProtocolException err) {
            CommonUtils.logDebug("upload uploadFile exception  " + err);
            throw new ApiServerException(-20002, "客户端协议异常。", err);
        } catch (ConnectTimeoutException err) {
            CommonUtils.logDebug("upload uploadFile exception  " + err);
            throw new ApiServerException(-20004, "连接超时。", err);
        } catch (IOException err) {
            CommonUtils.logDebug("upload uploadFile exception  " + err);
            throw new ApiServerException(-20002, "联网错误,请检查网络状态。", err);
        } catch (Exception err) {
            CommonUtils.logDebug("upload uploadFile exception  " + err);
            throw new ApiServerException(-20002, "加解密xml出错。", err);
        }
        return null;
    }


}
