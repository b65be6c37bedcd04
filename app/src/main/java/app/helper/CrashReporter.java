/*
 * Forwards a throwable to Firebase Crashlytics, where it is recorded as a non-fatal exception.
 */
package app.helper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashReporter {

    public static void logException(Throwable throwable){
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
