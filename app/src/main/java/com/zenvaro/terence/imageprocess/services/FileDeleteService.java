/*
 * Service that, for each start intent, waits 20 seconds on the main thread, deletes the path in
 * the "url" extra, asks the media scanner to rescan it if the delete succeeded, and then stops
 * itself. onStartCommand passes each intent to handleDeleteIntent, and binding returns no IBinder.
 */
package com.zenvaro.terence.imageprocess.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.helper.AppUtils;

public class FileDeleteService extends Service {

    private String tag = "FileDeleteService1";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    protected void handleDeleteIntent(Intent intent) {
        // A null intent schedules nothing, so it does not reach stopSelf.
        if (intent != null) {
            final String deleteUrl = intent.getStringExtra("url");
            new StringBuilder().append("deleteUrl=").append(deleteUrl);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.deletePath(deleteUrl)) {
                        // The scan runs only after a successful delete, so the media index can
                        // drop the removed file.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{deleteUrl}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        String.format("path %s uri  %s", path == null ? "" : path.toString(), uri == null ? "" : uri.toString());
                                    }
                                });
                    }
                    // Runs after a failed delete too; stopSelf() has no start id, so the first
                    // delay to finish stops the service.
                    stopSelf();
                }
            }, 20000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleDeleteIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
