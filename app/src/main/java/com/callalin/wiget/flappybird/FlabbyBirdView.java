package com.callalin.wiget.flappybird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources.DrawableRes;

/**
 * The bird of the disguise game. The host sizes it to the bird plus a band of a fifth of the
 * bird's height above and below (height = bird * 7 / 5); the bird falls under gravity inside that
 * band and flaps back up when it reaches the bottom or when the view is touched, tilting with its
 * speed. The game runs while the view is attached until stop(); release() also drops the bird
 * drawable. A long press still reaches the view's OnLongClickListener.
 */
public class FlabbyBirdView extends View implements Recyclable {

    private static final float MAX_TILT_UP = -25f;
    private static final float MAX_TILT_DOWN = 45f;

    private Drawable bird;
    private boolean running;
    private long lastFrame;
    /** Bird offset from the middle of the band, in px: negative is up. */
    private float offset;
    private float velocity;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            step(Math.min(now - lastFrame, 50L) / 1000f);
            lastFrame = now;
            invalidate();
            postOnAnimation(this);
        }
    };

    public FlabbyBirdView(Context context) {
        this(context, null);
    }

    public FlabbyBirdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlabbyBirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bird = ContextCompat.getDrawable(context, DrawableRes.bird);
    }

    /** Half the height of the band the bird moves in. */
    private float edge() {
        return getHeight() / 7f;
    }

    private float gravity() {
        return edge() * 44f;
    }

    private float flapSpeed() {
        return (float) Math.sqrt(4f * gravity() * edge());
    }

    private void step(float seconds) {
        float edge = edge();
        if (edge <= 0f) {
            return;
        }
        velocity += gravity() * seconds;
        offset += velocity * seconds;
        if (offset >= edge) {
            offset = edge;
            flap();
        } else if (offset < -edge) {
            offset = -edge;
            velocity = 0f;
        }
    }

    /** Sends the bird upwards. */
    public void flap() {
        velocity = -flapSpeed();
    }

    /** Starts (or resumes) the game loop; it also starts by itself when the view is attached. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrame = SystemClock.uptimeMillis();
        postOnAnimation(frame);
    }

    /** Stops the game loop; the bird stays where it is. */
    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    /** Stops the game and frees the bird drawable. */
    public void release() {
        stop();
        recycle();
    }

    @Override
    public void recycle() {
        if (bird != null) {
            bird.setCallback(null);
            bird = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bird != null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && running) {
            flap();
        }
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bird == null) {
            return;
        }
        float edge = edge();
        int birdHeight = Math.round(edge * 5f);
        int top = Math.round(edge + offset);
        float speed = flapSpeed();
        float tilt = speed > 0f ? velocity / speed * MAX_TILT_DOWN : 0f;
        tilt = Math.max(MAX_TILT_UP, Math.min(MAX_TILT_DOWN, tilt));
        int save = canvas.save();
        canvas.rotate(tilt, getWidth() / 2f, top + birdHeight / 2f);
        bird.setBounds(0, top, getWidth(), top + birdHeight);
        bird.draw(canvas);
        canvas.restoreToCount(save);
    }
}
