/*
 * Maps an integer screen index to an activity class and starts it, copying optional extras into
 * the Intent. A positive requestCode starts the activity for a result, which casts context to
 * Activity; otherwise Context.startActivity is used.
 */
package com.sylavel.p2p.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.p2p.activity.GestureLockSetActivity;
import com.sylavel.p2p.activity.GestureUnlockActivity;
import com.sylavel.p2p.activity.MainTabActivity;
import com.sylavel.p2p.activity.RealNameAuthActivity;
import com.sylavel.p2p.activity.UserChargeActivity;
import com.sylavel.p2p.activity.UserCouponActivity;
import com.sylavel.p2p.activity.UserForgetPasswordActivity;
import com.sylavel.p2p.activity.UserLoginActivity;
import com.sylavel.p2p.activity.UserRegisterActivity;
import com.sylavel.p2p.activity.UserResetPasswordActivity;

/**
 * Activity导航器
 */
public class ActivityNavigator {

    /**
     * 跳转到指定的页面
     */
    public static void openScreen(final Context context, final int screenIndex,
                                  final Bundle extras, final int requestCode) {
        Class<?> targetScreen = null;
        // The Intent is created before the switch so case 1 can add its flag before the class is
        // set.
        Intent intent = new Intent();
        // Indices are not in order: for example 3 opens MainTabActivity, 4 the login screen and 16
        // real-name authentication; any other index falls to default.
        switch (screenIndex) {
            case 3:
                targetScreen = MainTabActivity.class;
                break;
            case 8:
                targetScreen = UserChargeActivity.class;
                break;
            case 9:
                targetScreen = UserCouponActivity.class;
                break;
            case 4:
                targetScreen = UserLoginActivity.class;
                break;
            case 5:
                targetScreen = UserRegisterActivity.class;
                break;
            case 6:
                targetScreen = UserForgetPasswordActivity.class;
                break;
            case 7:
                targetScreen = UserResetPasswordActivity.class;
                break;
            case 16:
                targetScreen = RealNameAuthActivity.class;
                break;
            case 1:
                targetScreen = GestureLockSetActivity.class;
                // Only the gesture lock setup screen gets FLAG_ACTIVITY_NEW_TASK, which Android
                // requires when starting an activity from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:
                targetScreen = GestureUnlockActivity.class;
                break;
            default:
                // Couldn't find the screen to go.
                break;
        }

        intent.setClass(context, targetScreen);
        if (extras != null) {
            intent.putExtras(extras);
        }

        // For example, requestCode 0 or -1 takes the startActivity branch and no result comes
        // back.
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

}
