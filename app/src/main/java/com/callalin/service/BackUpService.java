package com.callalin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callalin.application.SneakerApplication;

import app.helper.AppUtils;

public class BackUpService extends Service {

    public static volatile boolean running = false;

    public BackUpService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String TAG = "BackUpService";
        AppUtils.logTagged(TAG, "enqueue backup worker");
        // While a backup runs, a new request only broadcasts the BACKUP_ING action.
        if (running) {
            AppUtils.sendLocalBroadcastAction(this.getApplicationContext(), "com.callalin_gif.secret_gallery.BACKUP_ING");
        } else {
            BackupWorker.enqueueBackup(getApplicationContext());
        }
        // The service ends at once; the backup itself runs in BackupWorker.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Clears the flag before cancelling the worker, so the next start enqueues a fresh backup.
     */
    public static void resetBackup() {
        running = false;
        BackupWorker.cancelBackup(SneakerApplication.getInstance());
    }
}
