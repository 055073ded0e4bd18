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
public class FadeInImageListener extends com.c.a.b.f.c {
    /**
     * This holds every URI already faded in. Entries are only added here, never removed, so each
     * URI animates at most once per listener.
     */
    private List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Failed loads (null bitmap) and non-ImageView targets get no animation and are not
        // recorded.
        if (loadedImage != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // 每个图片地址只在首次显示时做淡入动画
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) {
                com.c.a.b.c.b.a(imageView, 1000);
                displayedUris.add(imageUri);
            }
        }
    }
}
