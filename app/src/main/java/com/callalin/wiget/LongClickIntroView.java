package com.callalin.wiget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a CustomIntroView and passes a long press on to the hint's target (the target answers a
 * long press, which the hint over it would otherwise swallow), closing the hint.
 */
public class LongClickIntroView extends FrameLayout {

    private View targetView;
    private final GestureDetector detector;

    public LongClickIntroView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (targetView == null) {
                    return;
                }
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof CustomIntroView) {
                        ((CustomIntroView) child).dismiss();
                    }
                }
                targetView.performLongClick();
            }
        });
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
