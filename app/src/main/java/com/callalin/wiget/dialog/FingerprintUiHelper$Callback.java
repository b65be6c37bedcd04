/*
 * Callback with two outcomes: authenticated, or an error occurred.
 */
package com.callalin.wiget.dialog;

public interface FingerprintUiHelper$Callback {
        void onAuthenticated();

        void onError();
    }
