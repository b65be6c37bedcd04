/*
 * Scroller that multiplies every startScroll duration by a settable factor, leaving start point
 * and distance unchanged.
 */
package com.callalin.wiget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double durationScale = 1.0;
    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale){
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: scale 2.0 and duration 250 give 500 ms; the int cast drops any fraction.
        super.startScroll(startX, startY, dx, dy, (int)(duration*durationScale));
    }
}
