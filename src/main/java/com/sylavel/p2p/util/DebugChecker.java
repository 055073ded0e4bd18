/*
 * Reports whether the running app's ApplicationInfo flags include FLAG_DEBUGGABLE, which the
 * manifest's debuggable attribute sets.
 */
package com.sylavel.p2p.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试检查
 */
public class DebugChecker {
    /**
     * 当前应用是否为可调试构建
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
