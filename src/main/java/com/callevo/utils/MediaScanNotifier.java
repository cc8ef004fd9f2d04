/*
 * Asks the media scanner to index one file and reports back once: the constructor connects,
 * onMediaScannerConnected scans the file, and onScanCompleted disconnects and calls the callback.
 */
package com.callevo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection msc;
    private MediaScanCallback callback;
    private File file;

    @Override
    public void onMediaScannerConnected() {
        msc.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        msc.disconnect();
        callback.onComplete();
    }

    MediaScanNotifier(Context context, File file, MediaScanCallback callback) {
        this.callback = callback;
        this.file = file;
        // callback and file are assigned before connect because the connection callbacks read
        // them.
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    public interface MediaScanCallback {
        void onComplete();
    }
}
