/*
 * Callbacks a download uses to open its dialog, report percent progress and report completion.
 */
package com.sylavel.p2p.download;

public abstract interface DownloadListener {

    public abstract void showDialog();

    public abstract void onDownloadFinished(final boolean result, final String desc);

    public abstract void updateProgress(int progress);

}
