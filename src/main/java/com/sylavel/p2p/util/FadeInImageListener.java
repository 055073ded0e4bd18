/*
 * Image-loading callback that fades a bitmap into its ImageView over 1000 ms only the first time a
 * given URI finishes loading. Animated URIs are recorded in a synchronized list, so later loads of
 * the same URI appear without the fade.
 */
package com.sylavel.p2p.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载监听
 */
public class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Null bitmaps and views that are not an ImageView are skipped without recording the URI,
        // so a later successful load of it still fades in.
        if (loadedImage != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // 每个图片地址只在首次显示时做淡入动画
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
                displayedUris.add(imageUri);
            }
        }
    }
}
