/*
 * Stand-in for the old WeChat SDK's WXWebpageObject: a web page link as message content.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
