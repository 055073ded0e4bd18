/*
 * Stand-in for the Weibo SDK 3.x obfuscated SendMultiMessageToWeiboRequest (class "f"):
 * a = transaction, c = the multi-message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.i;

public class f {

	public String a;
	public i c;
}
