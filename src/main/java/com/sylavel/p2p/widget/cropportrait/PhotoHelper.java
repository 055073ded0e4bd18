/*
 * Two static entry points that start another activity from the caller's activity and return at
 * once. The picture arrives later, in that activity's result callback.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the camera or the gallery for a picture, with request code 6. The camera writes into DCIM
 * under a name kept in the "temp" preferences as "tempName", where onActivityResult finds it.
 */
class PhotoHelper {

	static void takePhoto(Activity activity) {
		String tempName = "IMG_" + System.currentTimeMillis() + ".jpg";
		// commit writes synchronously, so the name is stored before the camera activity starts.
		activity.getSharedPreferences("temp", Context.MODE_PRIVATE).edit().putString("tempName", tempName).commit();
		File dcim = new File(Environment.getExternalStorageDirectory() + "/DCIM");
		// mkdirs does nothing if DCIM already exists.
		dcim.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is given a file URI, so the picture is written to that path and the result
		// need not carry the image.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dcim, tempName)));
		activity.startActivityForResult(intent, 6);
	}

	static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 6);
	}
}
