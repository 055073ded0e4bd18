/*
 * Supplies a channel name and the telephony device id, both looked up through the application
 * instance. getChannelName returns the lookup's value when the lookup result is not null and a
 * fixed string otherwise; getDeviceId returns TelephonyManager.getDeviceId unchanged, which needs
 * the phone-state permission.
 */
package com.sylavel.p2p.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sylavel.p2p.SylavelApplication;

/**
 * Device
 */
public class DeviceInfo {

    public static String getChannelName() {
        com.b.a.a.b channelInfo = com.b.a.a.g.a(SylavelApplication.getInstance());
        if (channelInfo != null) {
            return channelInfo.a();
        }
        return "oppo";
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) SylavelApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }
}
