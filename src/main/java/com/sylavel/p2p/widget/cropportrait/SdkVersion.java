/*
 * Reports whether the device runs API level 9, Gingerbread, or newer.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.os.Build;

public class SdkVersion {

  public static boolean isGingerbreadOrLater() {
    return Build.VERSION.SDK_INT >= 9;
  }

}
