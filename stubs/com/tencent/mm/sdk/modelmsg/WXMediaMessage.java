/*
 * Stand-in for the old WeChat SDK's WXMediaMessage: the message carried by SendMessageToWX.Req.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** The content object of a message (web page, image, ...). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
