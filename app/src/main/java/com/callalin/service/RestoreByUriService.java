/*
 * Started service that reads the "backup_uri" and "should_delete_backup" extras, enqueues
 * RestoreByUriWorker with them, then stops itself.
 */
package com.callalin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.helper.AppUtils;

public class RestoreByUriService extends Service {

    public static volatile boolean running = false;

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
            tmp = intent.getStringExtra("backup_uri");
            // Defaults to false when the extra is absent.
            tmpBool = intent.getBooleanExtra("should_delete_backup", false);
            AppUtils.logTagged(TAG, "enqueue restore-by-uri worker, uri=" + tmp + ", delete=" + tmpBool);
            // A missing URI skips enqueueing, unlike RestoreService, which passes a null path on.
            if (tmp != null) {
                RestoreByUriWorker.enqueueRestore(getApplicationContext(), tmp, tmpBool);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
