/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * which Maven Central does not serve. Only the members the app calls. It never reaches the consent
 * server: an info update fails with INTERNET_ERROR, ads cannot be requested and no form is shown.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
