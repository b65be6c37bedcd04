/*
 * Stand-in for DonutProgress (com.github.lzyzsd:circleprogress), which Maven Central does not
 * serve: a plain view that draws a ring filled to progress/max with the percentage in the middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float progress;
    private int max = 100;
    private int finishedStrokeColor = 0xFF4CAF50;
    private int unfinishedStrokeColor = 0xFFDDDDDD;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // XML attributes such as progress, max and colours are not read here, unlike the library,
        // which takes them from the layout.
        super(context, attrs, defStyleAttr);
        ring.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(0xFF333333);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // A value above max is clamped to max here; the library wraps it with progress % max.
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) this.max = max;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        ring.setStrokeWidth(stroke);
        box.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ring.setColor(unfinishedStrokeColor);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(finishedStrokeColor);
        canvas.drawArc(box, -90, 360f * progress / max, false, ring);
        text.setTextSize(size / 4f);
        canvas.drawText((int) (progress * 100 / max) + "%", size / 2, size / 2 - (text.descent() + text.ascent()) / 2, text);
    }
}
