/*
 * Starts and stops an image search, taking a Context on each call.
 */
package com.callalin.activities.found;

import android.content.Context;

public interface FindPresenter {
    void startFind(Context context);

    void stopFind(Context context);
}
