/*
 * Stand-in for the Weibo SDK 3.x TextObject: field g is the text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String g;
}
