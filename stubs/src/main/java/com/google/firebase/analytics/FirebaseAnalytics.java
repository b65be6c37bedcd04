/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs the
 * google-services configuration and Google's measurement service. Only the members the app calls:
 * events are written to the log (tag "FA-standin") and go nowhere else.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.i("FA-standin", "event " + name + " " + params);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String id) {}

    public void setUserProperty(String name, String value) {}
}
