/*
 * Saves and restores the values of a com.sina.weibo.sdk.a.b object in the SharedPreferences file
 * com_weibo_sdk_android under the keys uid, access_token, refresh_token and expires_in; loadToken
 * reads back the same keys that saveToken writes.
 */
package com.sylavel.p2p.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 这个类是用来保存或是读取新浪提供的微博token。
 */
public class WeiboTokenStore {

    /**
     * 将新浪提供的用于登录的token保存在本地
     * @param context : 上下文
     * @param token : 新浪提供的用于登录的token
     */
    public static void saveToken(Context context, com.sina.weibo.sdk.a.b token) {
        // A null context or token makes the save a no-op.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences  sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", token.a());
        editor.putString("access_token", token.b());
        editor.putString("refresh_token", token.c());
        editor.putLong("expires_in", token.d());
        // commit writes synchronously, so the values are persisted when saveToken returns.
        editor.commit();
    }

    /**
     * 从本地读取新浪提供的用于登录的token.
     * @param context 上下文
     * @return  token
     */
    public static com.sina.weibo.sdk.a.b loadToken(Context context) {
        com.sina.weibo.sdk.a.b token = null;
        if (context == null) {
            return token;
        }
        // Missing keys default to empty strings and 0, so an object is returned even if nothing
        // was saved; only a null context yields null.
        token = new com.sina.weibo.sdk.a.b();
        SharedPreferences  sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.a(sp.getString("uid",""));
        token.b(sp.getString("access_token",""));
        token.c(sp.getString("refresh_token",""));
        token.a(sp.getLong("expires_in",0));
        return token;
    }
}
