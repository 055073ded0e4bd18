/*
 * Checks that ApiResponseParser turns encrypted server replies into the values the screens read.
 * Each test builds a reply the way the server would, with resultMsg and result encrypted under the
 * parser's key and IV, passes it to a parse method and asserts on the Bundle or on UserSession.
 * The server's field names differ from the getter names, so each assertion pairs a JSON field with
 * its getter.
 */
package com.sylavel.p2p.net;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.util.DesCipher;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Encrypted server replies, read by ApiResponseParser, reach the screens under the getter names
 * the screens call (the parser sets the server's names).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseParserTest {

    /** The key and IV ApiResponseParser decrypts replies with. */
    private static final String KEY = "<DESEDE_KEY_PLACEHOLDER>";
    private static final String IV = "<IV_KEY>";

    /**
     * Pads the text to the cipher block size, then encrypts it with DESede in CBC mode under KEY
     * and IV, which is what the parser decrypts.
     */
    private static String encrypt(String text) throws Exception {
        return DesCipher.encryptDesEde(new String(DesCipher.padToBlockSize(text), "utf-8"), KEY, IV,
                "DESede/CBC/PKCS5Padding");
    }

    /**
     * resultCode stays plain; resultMsg and the result JSON are each encrypted on their own.
     */
    private static String reply(String resultMsg, JSONObject result) throws Exception {
        return new JSONObject().put("resultCode", "SUCCESS").put("resultMsg", encrypt(resultMsg))
                .put("result", encrypt(result.toString())).toString();
    }

    @Before
    public void clearSession() {
        // parseUserInfo stores its result in the shared UserSession, so it is cleared first to
        // make sure the values asserted come from this test.
        UserSession.INSTANCE.setUserInfo(null);
    }

    @Test
    public void loanListReplyFillsTheGettersTheListScreenReads() throws Exception {
        JSONObject loan = new JSONObject("{\"id\":\"7\",\"loanName\":\"稳盈12期\",\"projectType\":1,"
                + "\"status\":1,\"ratePercent\":\"8,1.5\",\"period\":\"12,个月\",\"progress\":\"35.5\","
                + "\"tagName\":\"H计划\",\"tiexiDesc\":\"加息1.5%\",\"totalMoney\":100000,"
                + "\"residualAmount\":64500,\"accomplishNumber\":12}");
        // The result holds the loans under "data" as a one-element array.
        Bundle bundle = new ApiResponseParser().parseProjectList(
                reply("查询成功", new JSONObject().put("data", new JSONArray().put(loan))));

        assertEquals("SUCCESS", bundle.getString("resultCode"));
        assertEquals("查询成功", bundle.getString("resultMsg"));
        // "data" holds an ArrayList of LoanItem; the cast is unchecked.
        LoanItem item = ((ArrayList<LoanItem>) bundle.getSerializable("data")).get(0);
        // The JSON id is the string "7"; it is parsed back to compare it as a number.
        assertEquals(7, Integer.parseInt(item.getLoanId()));
        assertEquals("稳盈12期", item.getName());
        assertEquals(1, item.getLoanType());
        assertEquals(1, item.getProductStatus());
        // The comma-joined rate and period strings come through unchanged, and the split is left
        // to the screens.
        assertEquals("8,1.5", item.getRate());
        assertEquals("12,个月", item.getLoanPeriod());
        assertEquals("35.5", item.getProgress());
        assertEquals("H计划", item.getLoanNameTip());
        assertEquals("加息1.5%", item.getFloatingRate());
        assertEquals(100000, item.getLoanTotal());
        // residualAmount comes through as a double; the exact match uses a delta of 0.
        assertEquals(64500.0, item.getResidualAmount(), 0);
        assertEquals(12, item.getPeopleNum());
    }

    @Test
    public void userCentreReplyFillsTheSessionGettersTheUserScreensRead() throws Exception {
        JSONObject user = new JSONObject("{\"id\":\"42\",\"username\":\"u42\",\"mobileNumber\":\"13800000000\","
                + "\"sum\":\"1234.50\",\"balance\":\"1000.00\",\"frozen\":\"34.50\",\"investsInterest\":\"12.30\","
                + "\"jxAccount\":{\"balance\":\"900.00\",\"realname\":\"张三\",\"bankcardNo\":\"6222000011112222\","
                + "\"jxAccountId\":\"JX0001\"},"
                + "\"ePayAccount\":{\"balance\":\"100.00\",\"frozen\":\"0.00\",\"realname\":\"张三\"},"
                + "\"notSupportQuickRechargeBanks\":[\"ICBC\",\"CCB\"]}");
        // The returned Bundle carries only the result code; the user data ends up in UserSession.
        Bundle bundle = new ApiResponseParser().parseUserInfo(reply("成功", user));

        assertEquals("SUCCESS", bundle.getString("resultCode"));
        UserInfoModel info = UserSession.INSTANCE.getUserInfo();
        assertEquals("42", info.getUserId());
        assertEquals("13800000000", info.getPhone());
        assertEquals("1234.50", info.getTotalAssets());
        assertEquals("1000.00", info.getAvailableBalance());
        assertEquals("34.50", info.getFrozenAmount());
        assertEquals("12.30", info.getInterest());
        // The banks without quick recharge keep their JSON order.
        assertEquals(Arrays.asList("ICBC", "CCB"), info.getQuickUnsupportBanks());
        AccountInfo jx = info.getJxAccount();
        assertEquals("JX0001", jx.getAccountId());
        assertEquals("张三", jx.getAccountName());
        assertEquals("6222000011112222", jx.getBankCardNo());
        // getAccountNumber and getAccountId both give jxAccountId.
        assertEquals("JX0001", jx.getAccountNumber());
        // The ePayAccount object is read through getYbAccount.
        assertEquals("100.00", info.getYbAccount().getBalance());
    }
}
