/*
 * Runs a dimmed overlay that points at one target view. The Builder writes the fields straight
 * into one view and returns it. Nothing happens until the caller adds the view to the hierarchy:
 * attaching then closes it at once or reveals it after the delay. Reveal places the text, shows
 * the view and starts the pulse; dispatchDraw paints the mask and the hole on each frame. The
 * dismissed flag is shared by the delayed reveal, taps and the wrapper, and it keeps the close
 * logic to one run.
 */
package com.callalin.wiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-time hint over the whole screen: everything but the target is dimmed, a text explains the
 * target and a pulsing dot marks it. A tap anywhere closes it (and, with performClick, taps the
 * target). A hint with a usage id is shown once; later ones with the same id remove themselves.
 */
public class CustomIntroView extends FrameLayout {

    /** How much of the target the light falls on. */
    public enum FocusType { ALL, NORMAL, MINIMUM }

    /** Where on the target the light and the dot sit. */
    public enum IntroGravity { CENTER, LEFT, RIGHT }

    /**
     * SharedPreferences file holding one boolean per usage id, written true when that hint is
     * dismissed.
     */
    private static final String PREFS = "intro_view_usage";

    /**
     * Dims the whole view, about 70 % opaque black.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The CLEAR mode wipes the mask's pixels inside the focus circle, which makes the hole.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView infoView;

    private View target;
    private String usageId;
    private boolean dotAnimation;
    private boolean fadeAnimation;
    private boolean performClick;
    private long delayMillis;
    private FocusType focusType = FocusType.ALL;
    private IntroGravity focusGravity = IntroGravity.CENTER;
    /**
     * Factor on the dot's 8 dp radius, moved between 0.6 and 1.2 by the animator.
     */
    private float dotScale = 1f;
    private ValueAnimator dotAnimator;
    /**
     * Set once by dismiss; it stops a reveal still waiting on its delay and makes later dismiss
     * calls do nothing.
     */
    private boolean dismissed;

    public CustomIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Drawing into its own software layer lets the CLEAR circle cut a transparent hole in this
        // view's mask rather than in whatever lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        // Stays invisible until reveal, so nothing is drawn during the delay and dispatchDraw and
        // onTouchEvent ignore that time.
        setVisibility(INVISIBLE);
        maskPaint.setColor(0xB3000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAlpha(200);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setGravity(Gravity.CENTER);
        // 24 dp on the sides and half that, 12 dp, above and below.
        int pad = dp(24);
        infoView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(infoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives 12 + 0.5, cast to 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public View getTarget() {
        return target;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean alreadyShown() {
        // An empty usage id is never recorded, so that hint shows every time.
        return !TextUtils.isEmpty(usageId) && prefs().getBoolean(usageId, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (alreadyShown() || target == null) {
            // Posted rather than run here, so the view is not removed from its parent while the
            // attach pass is still running.
            post(this::dismiss);
            return;
        }
        // delayMillis is 0 unless the Builder set it.
        postDelayed(this::reveal, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless pulse so it no longer redraws a view that has left the window.
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void reveal() {
        // The hint was closed during the delay, so it must not appear.
        if (dismissed) {
            return;
        }
        // Must run once this view has a height, because the margins are computed from getHeight.
        placeInfoText();
        setVisibility(VISIBLE);
        if (fadeAnimation) {
            setAlpha(0f);
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
        }
        if (dotAnimation) {
            // Pulses the dot from 4.8 dp to 9.6 dp and back, 800 ms each way, until it is
            // cancelled.
            dotAnimator = ValueAnimator.ofFloat(0.6f, 1.2f);
            dotAnimator.setDuration(800);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.setRepeatMode(ValueAnimator.REVERSE);
            dotAnimator.addUpdateListener(a -> {
                dotScale = (float) a.getAnimatedValue();
                invalidate();
            });
            dotAnimator.start();
        }
    }

    private Rect targetRect() {
        Rect rect = new Rect();
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(other);
        // Both views' window positions are subtracted to put the target in this view's
        // coordinates. With this view at (0, 80) and a 100×60 target at (40, 300), the rect is
        // (40, 220, 140, 280).
        rect.set(other[0] - self[0], other[1] - self[1],
                other[0] - self[0] + target.getWidth(), other[1] - self[1] + target.getHeight());
        return rect;
    }

    private float focusX(Rect rect) {
        switch (focusGravity) {
            case LEFT:
                // Moves only x, a quarter of the width in from the edge: the rect above gives 65
                // for LEFT and 115 for RIGHT, while y always stays at the centre.
                return rect.left + rect.width() / 4f;
            case RIGHT:
                return rect.right - rect.width() / 4f;
            default:
                return rect.exactCenterX();
        }
    }

    private float focusRadius(Rect rect) {
        // For a 100×60 target: ALL gives 50 plus 8 dp, NORMAL 37.5, and MINIMUM 30, which does not
        // reach the long sides.
        float half = Math.max(rect.width(), rect.height()) / 2f;
        switch (focusType) {
            case MINIMUM:
                return Math.min(rect.width(), rect.height()) / 2f;
            case NORMAL:
                return half * 0.75f;
            default:
                return half + dp(8);
        }
    }

    /** The text goes below the target when it sits in the upper half, otherwise above it. */
    private void placeInfoText() {
        Rect rect = targetRect();
        LayoutParams lp = (LayoutParams) infoView.getLayoutParams();
        float radius = focusRadius(rect);
        if (rect.exactCenterY() < getHeight() / 2f) {
            lp.gravity = Gravity.TOP;
            // A target centred at y 250 with radius 70 in a 2000 px view puts the text's top at
            // 320 px plus 16 dp.
            lp.topMargin = (int) (rect.exactCenterY() + radius) + dp(16);
            lp.bottomMargin = 0;
        } else {
            lp.gravity = Gravity.BOTTOM;
            // Measured from the bottom: centre 1600 and radius 70 in 2000 px give 470 px plus 16
            // dp, so the text ends just above the circle.
            lp.bottomMargin = getHeight() - (int) (rect.exactCenterY() - radius) + dp(16);
            lp.topMargin = 0;
        }
        infoView.setLayoutParams(lp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (target != null && getVisibility() == VISIBLE) {
            Rect rect = targetRect();
            float cx = focusX(rect);
            float cy = rect.exactCenterY();
            // The mask goes down first and the hole is cleared from it; in the other order the
            // mask would cover the hole.
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            canvas.drawCircle(cx, cy, focusRadius(rect), clearPaint);
            if (dotAnimation) {
                canvas.drawCircle(cx, cy, dp(8) * dotScale, dotPaint);
            }
        }
        // The children, which means the text, are drawn last so they sit above the mask.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifted finger closes the hint, and only once it is visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getVisibility() == VISIBLE) {
            dismiss();
            // The hint is removed first, so the target's click runs with the overlay already gone.
            if (performClick && target != null) {
                target.performClick();
            }
        }
        // Every event is consumed, DOWN included, so the gesture's UP arrives here and nothing
        // beneath gets the touch.
        return true;
    }

    /** Closes the hint, remembers its usage id and takes it (and a wrapper holding it) off screen. */
    public void dismiss() {
        // Can be reached from the posted call on attach, from a tap and from LongClickIntroView.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (!TextUtils.isEmpty(usageId)) {
            // The id is written even when the view has no parent, so a hint removed at attach
            // stays recorded.
            prefs().edit().putBoolean(usageId, true).apply();
        }
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // When wrapped, the wrapper is removed from its own parent; removing only this view would
        // leave the empty wrapper over the screen.
        if (parent instanceof LongClickIntroView && parent.getParent() instanceof ViewGroup) {
            ((ViewGroup) parent.getParent()).removeView(parent);
        } else {
            parent.removeView(this);
        }
    }

    /**
     * Every setter changes the one view built in the constructor, and build returns that same
     * instance.
     */
    public static class Builder {
        private final CustomIntroView view;

        public Builder(Activity activity) {
            view = new CustomIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            view.dotAnimation = enable;
            return this;
        }

        /** The hint has no icon of its own; kept for the callers' builder chain. */
        public Builder enableIcon(boolean enable) {
            return this;
        }

        public Builder setFocusGravity(IntroGravity gravity) {
            view.focusGravity = gravity;
            return this;
        }

        public Builder setFocusType(FocusType type) {
            view.focusType = type;
            return this;
        }

        public Builder setDelayMillis(long millis) {
            view.delayMillis = millis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            view.fadeAnimation = enable;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.infoView.setText(text);
            return this;
        }

        /**
         * Without a target the hint dismisses itself as soon as it is attached.
         */
        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public CustomIntroView build() {
            return view;
        }
    }
}
