/*
 * Callback object for the Universal Image Loader request that DownLoadService starts; each of its
 * four callbacks only writes a debug log under the tag msg and keeps no state.
 */
package com.sylavel.p2p.service;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.sylavel.p2p.util.ImageLoaderUtils;

class PictureDownloadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final DownLoadService service;

    PictureDownloadListener(DownLoadService downLoadService) {
        this.service = downLoadService;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // 开始下载
        Log.d("msg", "download_start");
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Log.d("msg", "download_Failed");

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.d("msg", "download_Complete");
        // Logs the file name ImageLoaderUtils derives from the URI, the same derivation
        // DownLoadService uses when deleting the old picture.
        Log.d("msg", "imageName = " + ImageLoaderUtils.getImageFileName(imageUri));
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        Log.d("msg", "download_Cancelled");

    }

}
