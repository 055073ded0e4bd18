/*
 * Uploads a local image file as a head image and posts the result to a Handler under code 5000.
 * runRequest checks the path and uploads the file with ApiClient. If the status is "SUCCESS", it
 * renames the file after the returned image URL and records the final path under "filePath".
 * deliverResult sends a message only when runRequest produced a Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.net.RequestBundles;
import com.sylavel.p2p.util.CommonUtils;

import java.io.File;

public class FileUploadTask extends BaseApiTask<String, Void, Bundle> {

    private Handler handler;

    public FileUploadTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns null without any network call when the first path is empty or names no existing
     * file. deliverResult then sends no message at all.
     */
    protected Bundle runRequest(String... filePaths) {
        Bundle b = null;
        String filePath = filePaths[0];
        if (CommonUtils.isEmptyString(filePath)) {
            return b;
        }

        File f = new File(filePath);
        if (f == null || !f.exists()) {
            return b;
        }

        try {
            ApiClient client = new ApiClient();
            b = client.uploadHeadImage(filePath, 0L, RequestBundles.addHeadImageParams());
            b.putInt("what", 5000);
            // This is set before the status check, so a failed upload still reports which file it
            // was.
            b.putString("filePath", filePath);

            if ("SUCCESS".equals(b.getString("status"))) {
                String imageUrl = b.getString("imageUrl");
                if (!CommonUtils.isEmptyString(filePath)) {
                    File srcFile = new File(filePath);
                    if (srcFile != null && srcFile.exists()) {
                        // Rename the local file to a name derived from the returned image URL
                        String md5sum = CommonUtils.md5Hex(imageUrl.getBytes());
                        // The new file stays in the same directory as the original and is named by
                        // CommonUtils.md5Hex of the image URL's bytes.
                        String absPath = srcFile.getParentFile().getAbsolutePath() +
                                File.separator +
                                md5sum;
                        srcFile.renameTo(new File(absPath));
                        // "filePath" is replaced with the new path whatever renameTo returned.
                        b.putString("filePath", absPath);
                    }
                }
            }
        } catch (Exception e) {
            b = buildErrorBundle(e, 5000);
        }
        return b;
    }

    protected void deliverResult(Bundle result) {
        super.onPostExecute(result);
        // The null check covers the early returns in runRequest, which give no Bundle to read
        // "what" from.
        if (!isCancelled() && result != null) {
            Message m = handler.obtainMessage();
            m.what = result.getInt("what");
            m.setData(result);
            handler.sendMessage(m);
        }
    }

    @Override
    protected Bundle doInBackground(String... filePaths) {
        return runRequest(filePaths);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        deliverResult(result);
    }
}
