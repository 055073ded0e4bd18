/*
 * Background login service: a start intent loads the saved name and password from PreferenceStore,
 * calls ApiClient.login, and broadcasts the result code and message with the action
 * com.sylavel.p2p.activity. Exceptions from login are turned into a Bundle carrying the same
 * resultCode and resultMsg keys, so a failed login is broadcast the same way as a successful one.
 * A stop intent stops the service. The static running flag is raised while a start request is
 * being handled.
 */
package com.sylavel.p2p.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.p2p.exception.ApiServerException;
import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.storage.PreferenceStore;

import java.io.IOException;

/**
 * 自动登录的service.
 */
public class AutoLoginService extends IntentService {

    /**
     * Static, so other classes can check it without a service instance; it is cleared after the
     * broadcast, on a stop intent and in onDestroy.
     */
    public static boolean running = false;

    private ApiClient loginClient;
    private String verifyName;
    private String verifyPassword;

    public AutoLoginService() {
        // 传入一个Service名称
        super("LoginService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if ("com.sylavel.p2p.service.start_auto_login".equals(intent.getAction())) {
            // 使用本地存储的用户信息进行登录
            running = true;
            Bundle resultArr = performLogin();
            // These empty defaults survive only when performLogin returns null; an exception of an
            // unmapped type gives an empty Bundle, whose getString returns null for both keys.
            String resultCode = "";
            String resultMsg = "";
            if (resultArr != null) {
                resultCode = resultArr.getString("resultCode");
                resultMsg = resultArr.getString("resultMsg");
            }
            // 广播返回的结果 发送给Activity
            Intent login_result_intent = new Intent("com.sylavel.p2p.activity");
            login_result_intent.putExtra("resultCode", resultCode);
            login_result_intent.putExtra("resultMsg", resultMsg);
            sendBroadcast(login_result_intent);
            running = false;
        } else if ("com.sylavel.p2p.service.stop_auto_login".equals(intent.getAction())) {
            // 停止自动登录的服务
            running = false;
            stopSelf();
        }
    }

    /**
     * 访问服务器获取用户信息.
     *
     * @return 返回一个bundle. 保存返回代码和返回文字.
     */
    private Bundle performLogin() {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        // 载入用户的登录信息
        verifyName = preferenceStore.getUserString("saveVerifyName");
        verifyPassword = preferenceStore.getUserString("saveVerifyPassword");
        // 进行登录
        loginClient = new ApiClient();
        Bundle result;
        try {
            // Every exception from login is caught here, so a failed login still reaches the
            // broadcast in onHandleIntent.
            result = loginClient.login(verifyName, verifyPassword);
        } catch (Exception e) {
            result = buildErrorBundle(e);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    /**
     * 将exception转换成消息.
     *
     * @param exception exception.
     * @return 返回包含调用login返回信息的Bundle.
     */
    public Bundle buildErrorBundle(Exception exception) {
        Bundle bundle = new Bundle();
        // ApiServerException maps to code 1003 and IOException to 1002; the message is written
        // under both the what/msg and the resultCode/resultMsg keys.
        if (exception instanceof ApiServerException) {
            bundle.putInt("what", 1003);
            bundle.putString("msg", exception.getMessage());
            bundle.putString("resultCode", "1003");
            bundle.putString("resultMsg", exception.getMessage());
        } else if (exception instanceof IOException) {
            bundle.putInt("what", 1002);
            bundle.putString("msg", exception.getMessage());
            bundle.putString("resultCode", "1002");
            bundle.putString("resultMsg", exception.getMessage());
        }
        return bundle;
    }


}
