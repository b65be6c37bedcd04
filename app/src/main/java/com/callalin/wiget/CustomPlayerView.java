package com.callalin.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The video player's view with a screen lock: while locked, taps, trackball and key events no
 * longer bring up the playback controls, so the video can't be paused or sought by accident.
 */
public class CustomPlayerView extends PlayerView {

    private boolean locked;

    public CustomPlayerView(Context context) {
        super(context);
    }

    public CustomPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Locks (hiding the controls) or unlocks the controls. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            hideController();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void showController() {
        if (!locked) {
            super.showController();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Consumed, so the touch neither shows the controls nor reaches the views below.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean performClick() {
        if (locked) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (locked && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
