/*
 * Chooses where cached files go and joins the given name onto that folder. It uses a sylavel
 * folder at the root of external storage when that storage is mounted or not removable. Otherwise
 * it uses the app's internal cache directory.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class ImageStorage {
  
  private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
  
  public static File getDiskCacheFile(Context context, String uniqueName) {
    final String cachePath;
    
    // Non-removable external storage is chosen even when it is not reported as mounted.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        || !isStorageRemovable()) {
      cachePath = getAppExternalDir(context).getPath();
    } else {
      cachePath = context.getCacheDir().getPath();
    }
    
    return new File(cachePath + File.separator + uniqueName);
  }
  
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public static boolean isStorageRemovable() {
    if (SdkVersion.isGingerbreadOrLater()) {
      return Environment.isExternalStorageRemovable();
    }
    // Before API 9 the question cannot be asked, so the storage is treated as removable.
    return true;
  }
  
  @TargetApi(Build.VERSION_CODES.FROYO)
  public static File getAppExternalDir(Context context) {
    // The folder is built from the public external storage root, not from an app-specific
    // directory, and it is not created here.
    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/sylavel/");
    return file;
  }
}
