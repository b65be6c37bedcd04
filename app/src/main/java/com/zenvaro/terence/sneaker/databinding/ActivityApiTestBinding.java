/*
 * View binding that exposes its layout's root ScrollView through getRoot, as ViewBinding requires.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class ActivityApiTestBinding implements ViewBinding {
    private ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}
