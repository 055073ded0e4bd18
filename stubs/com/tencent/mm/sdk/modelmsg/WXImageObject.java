/*
 * Stand-in for the old WeChat SDK's WXImageObject: an image as message content; the bitmap is
 * encoded to JPEG bytes when the object is made, so the bitmap may be recycled afterwards.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	private final byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		imageData = output.toByteArray();
	}
}
