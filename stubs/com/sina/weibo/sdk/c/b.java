/*
 * Stand-in for the Weibo SDK 3.x obfuscated WeiboException (class "c.b").
 */
package com.sina.weibo.sdk.c;

public class b extends RuntimeException {

	public b(String message) {
		super(message);
	}
}
