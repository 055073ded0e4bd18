/*
 * Downloads one file over HTTP on a background thread and reports to a DownloadListener on the UI
 * thread. onPreExecute shows the dialog, doInBackground streams the response to the file and
 * publishes percentages, onProgressUpdate forwards them, and onPostExecute passes on the result
 * with desc. desc is written only in doInBackground: the saved file's absolute path on success,
 * "code" plus the status on a non-200 reply, or the IOException message.
 */
package com.sylavel.p2p.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 合同下载: params[0] is the contract URL, params[1] the file name. The file is written to
 * external storage under DOWNLOAD_DIR, and the listener is told the percent done and the outcome.
 */
public class DownloadContractTask extends AsyncTask<String, Integer, Boolean> {

    /** Begins and ends with "/", because callers put it between the storage path and the name. */
    public static final String DOWNLOAD_DIR = "/sylavel/contract/";

    private DownloadListener listener;
    private String desc;

    public DownloadContractTask(Context context, DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.showDialog();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DOWNLOAD_DIR + params[1]);
        HttpURLConnection conn = null;
        try {
            // Creates the folder first. The mkdirs result is ignored, so a failure shows up later
            // as an IOException when the file is opened.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Allows 10 seconds to connect and 30 seconds between reads.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                desc = "code" + conn.getResponseCode();
                return false;
            }
            // This is -1 when the server sends no length, which turns progress reporting off
            // below.
            int total = conn.getContentLength();
            // try-with-resources closes both streams before the path is recorded, and also on
            // error.
            try (InputStream input = conn.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                long done = 0;
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    done += len;
                    // Without a content length only the outcome is reported.
                    if (total > 0) {
                        // Example: 2048 bytes done of 8192 gives 2048*100/8192 = 25. done is a
                        // long, so done*100 does not overflow for large files.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            desc = file.getAbsolutePath();
            return true;
        } catch (IOException e) {
            desc = e.getMessage();
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return on a non-200 reply.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onDownloadFinished(result, desc);
    }
}
