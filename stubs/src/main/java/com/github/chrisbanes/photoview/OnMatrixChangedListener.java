/*
 * Stand-in for PhotoView's matrix listener (com.github.chrisbanes:PhotoView), which Maven Central
 * does not serve.
 */
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
