/*
 * Per-frame callback of a BounceAnimation that slides HomePageMainActivity's floating button
 * toward its docked edge and keeps its top margin on screen.
 */
package com.sylavel.p2p.activity;

import android.view.ViewGroup;

import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.animation.BounceAnimation;

class HomeDragListener implements BounceAnimation.ProgressListener {
    final HomePageMainActivity activity;

    HomeDragListener(HomePageMainActivity homepagemainactivity) {
        activity = homepagemainactivity;
    }

    @Override
    public void onProgress(float progress, int startMargin) {
        int l;
        // With dockSide 1, leftMargin moves from startMargin to 0 as progress runs from 0 to 1.
        // Otherwise it moves toward screenWidth minus the button width, e.g. start 100, width
        // 1080, button 80 and progress 0.5 give 100 + 900 * 0.5 = 550.
        if (activity.dockSide == 1)
            l = (int) ((float) startMargin * (1.0F - progress));
        else
            l = (int) ((float) startMargin + (float) (activity.screenWidth
                    - activity.floatButton.getWidth() - startMargin) * progress);
        ViewGroup.MarginLayoutParams marginlayoutparams = (ViewGroup.MarginLayoutParams) activity.floatButton
                .getLayoutParams();
        marginlayoutparams.leftMargin = l;
        // Clamps the top margin between 0 and screenHeight less the button height and 55 dp.
        if (marginlayoutparams.topMargin > (activity.screenHeight
                - activity.floatButton.getHeight() - CommonUtils.dpToPx(activity, 55F)))
            marginlayoutparams.topMargin = activity.screenHeight
                    - activity.floatButton.getHeight() - CommonUtils.dpToPx(activity, 55F);
        if (marginlayoutparams.topMargin < 0)
            marginlayoutparams.topMargin = 0;
        activity.floatButton.setLayoutParams(marginlayoutparams);
    }
}
