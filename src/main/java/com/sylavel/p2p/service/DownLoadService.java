/*
 * IntentService that manages the picture attached to push messages and push registration, choosing
 * its work by intent action. A start-download intent passes the previously stored picture URL to
 * deleteOldPicture, stores the new URL and the PushMessage from the intent, then downloads the
 * picture if canDownload passes; a re-download intent retries with the stored URL. A delete intent
 * sets the stored push_model to an empty string, removes the old picture and stores a null URL. A
 * push-request intent saves a changed client id and runs CardCheckTask with the service's handler.
 * Intents are handled one at a time on the IntentService worker thread.
 */
package com.sylavel.p2p.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.task.CardCheckTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.DeviceInfo;
import com.sylavel.p2p.util.ImageLoaderUtils;

public class DownLoadService  extends IntentService {

    // 设置最小剩余空间，默认为2M
    private long minFreeSpaceMb = 2;
    protected Handler handler;

    public DownLoadService() {
        super("DownLoadService");
        this.handler = new DownLoadHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through started
        // intents.
        return null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // 带图片的推送
        if ("com.sylavel.p2p.service.DownLoadService_start_download".equals(intent.getAction())) {
            PreferenceStore preferenceStore = new PreferenceStore(getBaseContext());
            // 获得之前的图片url
            String oldUrl = preferenceStore.getPushString("pushPictureUrl");
            // 获得目前最新的图片Url
            String newUrl = intent.getStringExtra("DownLoad_Url");
            Log.d("msg","oldUrl = " + oldUrl + "  newUrl = " + newUrl);
            // 删除旧的图片文件，并且保存最新图片文件的Url
            deleteOldPicture(getBaseContext(), oldUrl, newUrl);
            // 存储相关数据
            Bundle bundle = intent.getBundleExtra("bundle_of_result");
            // Expects the intent to carry a Bundle under bundle_of_result holding a PushMessage
            // under push_result; it is saved before the space and network check, so it is kept
            // even when the picture is not downloaded.
            PushMessage pushModel = (PushMessage) bundle.getSerializable("push_result");
            CommonUtils.savePushModel(getBaseContext(), pushModel);
            // 判断是否能下载图片
            if (canDownload(getBaseContext(), minFreeSpaceMb, newUrl)) {
                downloadPicture(getBaseContext(), newUrl);
            }
        } else if ("com.sylavel.p2p.service.DownLoadService_stop_download".equals(intent.getAction())) {
            stopSelf();
        } else if ("com.sylavel.p2p.service.DownLoadService_delete_picture".equals(intent.getAction())) {
            Log.d("msg","delete");
            PreferenceStore preferenceStore = new PreferenceStore(getBaseContext());
            // 获得之前的图片url
            String oldUrl = preferenceStore.getPushString("pushPictureUrl");
            preferenceStore.savePushString("push_model", "");
            // Passing null as the new URL makes deleteOldPicture store null as the current picture
            // URL after the old file is handled.
            deleteOldPicture(getApplication(), oldUrl, null);
        } else if ("com.sylavel.p2p.service.DownLoadService_start_push_request".equals(intent.getAction())) {
            String clientId = intent.getStringExtra("clientId");
            String userId = intent.getStringExtra("userId");
            // The extra named type becomes the version argument; registration proceeds only when
            // it and clientId are non-empty.
            String version = intent.getStringExtra("type");
            sendPushRegistration(this.getBaseContext(), userId, clientId, version);
        } else if ("com.sylavel.p2p.service.DownLoadService_re_down_load_picture".equals(intent.getAction())) {
            Log.d("msg","download_again");
            // 再次下载图片
            PreferenceStore preferenceStore = new PreferenceStore(getBaseContext());
            String url = preferenceStore.getPushString("pushPictureUrl");
            if (canDownload(getBaseContext(), minFreeSpaceMb, url)) {
                downloadPicture(getBaseContext(), url);
            }
        }
    }

    /**
     * 保存推送clientId并发送推送注册请求.
     *
     * @param context 上下文
     */
    private void sendPushRegistration(Context context, String userId, String clientId, String version) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        if (!CommonUtils.isEmptyString(clientId)) {
            if (!clientId.equals(preferenceStore.getPushString("push_client_id"))) {
                preferenceStore.savePushString("push_client_id", clientId);
            }
        }
        if (!CommonUtils.isEmptyString(clientId) && !CommonUtils.isEmptyString(version)) {
            // The device id from DeviceInfo is the fourth argument; userId may be empty here,
            // since only clientId and version are checked.
            new CardCheckTask(handler).execute(clientId, userId, version, DeviceInfo.getDeviceId());
        }
    }


    private void deleteOldPicture(Context context, String oldUrl, String newUrl) {
        // 通过url获得imageName
        String imageName = ImageLoaderUtils.getImageFileName(oldUrl);
        ImageLoaderUtils.deleteImageFile(imageName);

        // 存储新推送图片的url到本地
        CommonUtils.savePushPictureUrl(context, newUrl);
    }

    private void downloadPicture(Context context, String newUrl){
        ImageLoaderUtils.loadImage(context, newUrl, new PictureDownloadListener(this));

    }


    private boolean canDownload(Context context, Long minFreeSpaceMb, String pictureUrl) {
        // Starts true and each failing check sets it false; the checks do not short-circuit, so
        // the storage and network logs are still written after an empty URL.
        boolean isAbleToDown = true;
        // 先判断是否含有图片地址url
        if (CommonUtils.isEmptyString(pictureUrl)) {
            isAbleToDown = false;
        }
        // 再判断是否拥有sd卡并且拥有足够的空间
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcardPath);
            long blockSize = statFs.getBlockSize(); //可以读出SD卡上每一块的大小
            long blockCount = statFs.getAvailableBlocks(); //可用的块数
            //SD卡可用空间
            long spaceAvailable  = blockSize * blockCount / (1024 * 1024);
            Log.d("msg","SD卡可用空间 = "+spaceAvailable);
            // Free space is floored to whole megabytes by integer division: 4096-byte blocks times
            // 500 available blocks is 2,048,000 bytes, which gives 1, and 1 < 2 refuses the
            // download.
            if (spaceAvailable < minFreeSpaceMb) {
                isAbleToDown = false;
            }
        } else {
            isAbleToDown = false;
        }

        // 最后必须得保证系统中有可以使用的网络
        if (!CommonUtils.isNetworkAvailable(context)) {
            Log.d("msg","网络不可用");
            isAbleToDown = false;
        }
        return isAbleToDown;
    }

}
