/*
 * Stand-in for the Weibo SDK 3.x obfuscated WeiboMultiMessage (class "i"): a = text, b = image.
 */
package com.sina.weibo.sdk.api;

public class i {

	public TextObject a;
	public ImageObject b;
}
