/*
 * Tracks the foreground activity through activity lifecycle callbacks. Starting an activity always
 * records it, and resuming records it only while the static adShowing flag is false. Destroying
 * any activity clears the reference.
 */
package com.garverix.ad.google;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it is shared across instances; while it is true, resumes leave currentActivity
     * unchanged.
     */
    private static boolean adShowing;
    private Activity currentActivity;

    public AppOpenManager() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!adShowing) {
            currentActivity = activity;
        }
        new StringBuilder().append("onActivityResumed current =").append(activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        new StringBuilder().append("onActivityDestroyed =").append(activity.getClass().getCanonicalName());
        // Cleared whichever activity is destroyed, even one that is not currentActivity, so the
        // field can be null while another activity is still started.
        currentActivity = null;
    }
}
