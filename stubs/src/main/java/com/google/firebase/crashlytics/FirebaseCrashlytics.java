/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs the
 * google-services configuration and Google's servers. Only the members the app calls: reports are
 * written to the log (tag "Crashlytics-standin") and go nowhere else.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics-standin", "non-fatal", throwable);
    }

    public void log(String message) {
        Log.i("Crashlytics-standin", message);
    }
}
