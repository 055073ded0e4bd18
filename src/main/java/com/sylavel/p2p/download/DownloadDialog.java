/*
 * Shows a non-cancelable progress dialog for a download, updates its bar and percent label as
 * progress arrives, and at the end either reports failure or opens the saved file as a PDF in
 * another app. showDialog must run before updateProgress or onDownloadFinished, because it creates
 * the dialog and both views those methods write to.
 */
package com.sylavel.p2p.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;

import java.io.File;

public class DownloadDialog implements DownloadListener {

    private AlertDialog dialog;
    private LayoutInflater inflater;
    private Context context;

    private ProgressBar progressBar;
    private TextView progressText;

    private String fileName;

    public DownloadDialog(Context context, String fileName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fileName = fileName;
    }

    @Override
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View v = View.inflate(context, R.layout.app_pdf_download_dialog, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        progressText = (TextView) v.findViewById(R.id.updateProgress);

        builder.setView(v);
        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

    }

    @Override
    public void onDownloadFinished(boolean result, String desc) {
        // Dismissed first, whether the download succeeded or failed.
        dialog.dismiss();

        if (!result) {// 下载失败
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
        } else {
            // 文件存储的android手机的路径
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Rebuilds the saved file's location from the external storage root, the download
                // task's directory constant and the name given to the constructor, so it must
                // match where the task wrote the file.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + DownloadContractTask.DOWNLOAD_DIR + fileName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Required when starting an activity from a Context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 需要加这个属性
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请检测SD卡状态", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Shows the same value with a percent sign, e.g. 42 becomes 42%.
        progressText.setText(progress + "%");
    }
}
