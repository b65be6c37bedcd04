/*
 * Bootstraps the application: init runs EarlyInitializer on the caller's thread, then hands
 * directory creation and service setup to AsyncTask, so those steps finish later and callers must
 * not rely on them right after init returns. refreshSession and registerMonitor are separate entry
 * points that callers invoke themselves. refreshSession cleans the cache and schedules default
 * directories only when storage access is granted. registerMonitor hooks a single AppMonitor into
 * both activity and process lifecycle events.
 */
package app.init;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.appctrl.AppMonitor;
import com.callalin.application.SneakerApplication;

import app.storage.DefaultDirInitializer;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.ContactDialogHelper;
import app.helper.GpuCacheCleaner;

import core.EarlyInitializer;

import share.ShareHelper;

/**
 * Application level initialisation.
 */
public abstract class AppInitializer {

    /**
     * Runs the core initialisation synchronously and the remaining work on a
     * background thread.
     */
    public static void init(Application application) {
        initCore(application);

        // AsyncTask.execute uses the shared serial executor, so the background steps run in order
        // among themselves but not in step with the calling thread.
        AsyncTask.execute(() -> initBackground(application));
    }

    private static void initCore(Application application) {
        EarlyInitializer.init(application);
    }

    public static void refreshSession() {
        if (AppUtils.hasStorageAccess(SneakerApplication.getInstance())) {
            AppUtils.cleanCacheIfPermitted(SneakerApplication.getInstance());
            DefaultDirInitializer.scheduleDefaultDirs(SneakerApplication.getInstance());
        }
    }

    private static void initServices(Application application) {
        // init Analytics
        AnalyticsUtil.enable(application);

        // share SDK app id
        ShareHelper.setAppId("WX_APP_ID_PLACEHOLDER");

        ContactDialogHelper.init(application);
        GpuCacheCleaner.clear();
    }

    private static void initBackground(Application application) {
        AppUtils.createAppDirs(application);
        initServices(application);

    }

    public static void registerMonitor(Application application) {
        // The same monitor instance gets per-activity callbacks and whole-process foreground and
        // background events; ProcessLifecycleOwner's lifecycle expects addObserver on the main
        // thread.
        AppMonitor appMonitor = AppMonitor.Companion.obtain(application);
        application.registerActivityLifecycleCallbacks(appMonitor);
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(appMonitor);
    }
}
