/*
 * Stand-in for the Weibo SDK 3.x ImageObject: a(Bitmap) = setImageObject, which encodes the
 * bitmap to JPEG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	private byte[] imageData;

	public void a(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		imageData = output.toByteArray();
	}
}
