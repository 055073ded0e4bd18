/*
 * Stand-in for the Weibo SDK 3.x obfuscated Oauth2AccessToken (class "a.b"):
 * a(Bundle) = parseAccessToken; a()/b()/c()/d() = getUid/getToken/getRefreshToken/getExpiresTime;
 * a(String)/b(String)/c(String)/a(long) = the matching setters.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public class b {

	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	/** Reads "uid", "access_token", "refresh_token" and "expires_in" (seconds from now); null for a null bundle. */
	public static b a(Bundle values) {
		if (values == null) {
			return null;
		}
		b token = new b();
		token.a(values.getString("uid", ""));
		token.b(values.getString("access_token", ""));
		token.c(values.getString("refresh_token", ""));
		String expiresIn = values.getString("expires_in");
		if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
			token.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
		return token;
	}

	public String a() {
		return uid;
	}

	public String b() {
		return token;
	}

	public String c() {
		return refreshToken;
	}

	public long d() {
		return expiresTime;
	}

	public void a(String uid) {
		this.uid = uid;
	}

	public void b(String token) {
		this.token = token;
	}

	public void c(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
