/*
 * Started service that enqueues RestoreWorker with the "backup_path" and "should_delete_backup"
 * extras and stops itself; resetRestore cancels both restore workers.
 */
package com.callalin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callalin.application.SneakerApplication;

import app.helper.AppUtils;

public class RestoreService extends Service {

    public static volatile boolean running = false;

    public RestoreService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String TAG = "RestoreService";
        String tmp = null;
        boolean tmpBool = false;
        if (intent != null) {
            tmp = intent.getStringExtra("backup_path");
            tmpBool = intent.getBooleanExtra("should_delete_backup", false);
            AppUtils.logTagged(TAG, "enqueue restore worker, path=" + tmp + ", delete=" + tmpBool);
            // Enqueued even when "backup_path" is absent, so the worker may receive a null path.
            RestoreWorker.enqueueRestore(getApplicationContext(), tmp, tmpBool);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Clears the shared running flag and cancels both RestoreWorker and RestoreByUriWorker,
     * covering restores started by either service.
     */
    public static void resetRestore() {
        running = false;
        RestoreWorker.cancelRestore(SneakerApplication.getInstance());
        RestoreByUriWorker.cancelRestore(SneakerApplication.getInstance());
    }
}
