/*
 * Stand-in for PinLockView's IndicatorDots (com.andrognito.pinlockview:pinlockview), which Maven
 * Central does not serve: a plain row of round dots, one per PIN digit, the entered ones filled.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    public static final int FIXED = 0;
    public static final int FILL = 1;
    public static final int FILL_WITH_ANIMATION = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int filled;
    private int indicatorType = FIXED;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour is fixed white and attrs are not read in this stub, unlike the library's
        // IndicatorDots, which takes dot size, spacing, drawables and indicator type from XML
        // attributes.
        paint.setColor(0xFFFFFFFF);
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(int type) {
        this.indicatorType = type;
        invalidate();
    }

    void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        int w = (int) (pinLength * 28 * d);
        int h = (int) (20 * d);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // FILL_WITH_ANIMATION draws like FILL here, with no animation, unlike the library.
        int count = indicatorType == FIXED ? pinLength : Math.max(filled, 0);
        if (count == 0) return;
        float step = getWidth() / (float) Math.max(pinLength, 1);
        float r = Math.min(step, getHeight()) / 4f;
        float start = (getWidth() - step * count) / 2f + step / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, getHeight() / 2f, r, paint);
        }
    }
}
