/*
 * One-shot layout listener that copies parentLayout's measured width and height into
 * HomePageMainActivity's screenWidth and screenHeight.
 */
package com.sylavel.p2p.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomePageMainActivity activity;

    HomeLayoutListener(HomePageMainActivity homepagemainactivity) {
        activity = homepagemainactivity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters itself first so it runs once; before API 16 only
        // removeGlobalOnLayoutListener exists.
        if (Build.VERSION.SDK_INT < 16) {
            activity.parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);
        } else {
            activity.parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        }
        activity.screenWidth = activity.parentLayout.getWidth();
        activity.screenHeight = activity.parentLayout.getHeight();
    }
}
