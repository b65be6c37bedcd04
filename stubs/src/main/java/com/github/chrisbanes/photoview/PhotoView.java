/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which Maven Central does not serve: a
 * plain ImageView that zooms with a pinch (1x to 3x, centred on the gesture) and pans while zoomed.
 * It reports each matrix change and lets the parent take horizontal drags at the edges when told
 * to, as the real view does for pagers.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private boolean allowParentInterceptOnEdge = true;
    private OnMatrixChangedListener matrixListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale == 1f) zoom.reset();
                applyMatrix();
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        zoom.reset();
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Out-of-range values are clamped to 1x to 3x here, where the library throws an
        // IllegalArgumentException for a scale outside its minimum and maximum.
        zoom.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom.reset();
        scale = 1f;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        Matrix m = new Matrix();
        RectF rect = new RectF();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            m.postConcat(zoom);
            m.mapRect(rect, src);
        }
        setImageMatrix(m);
        if (matrixListener != null) matrixListener.onMatrixChanged(rect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // The parent's interception is settled once per touch here: it is blocked whenever
                // the view is zoomed. The library instead checks during the drag whether the image
                // has reached an edge.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f || !allowParentInterceptOnEdge);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    // Panning has no bounds here, so the image can be dragged past its edges; the
                    // library keeps it inside the view.
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only when the view is not zoomed and the touch lasts under 300 ms.
                // The library reports single taps at any scale.
                if (scale <= 1f && event.getEventTime() - event.getDownTime() < 300) performClick();
                break;
            default:
                break;
        }
        return true;
    }
}
