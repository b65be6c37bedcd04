/*
 * Stand-in for CircularProgressButton of loading-button-android (br.com.simplepass), which is not
 * served on Maven Central. Only the members the app calls: a plain Button that, while its progress
 * animation runs, shows an ellipsis instead of its label and takes no clicks; revertAnimation
 * brings the label back.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {
    private CharSequence label;
    private boolean animating;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the progress state: the label gives way to an ellipsis and clicks are ignored. */
    public void startAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        label = getText();
        setText("\u2026");
        setClickable(false);
    }

    /** Ends the progress state and shows the label again. */
    public void revertAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        setText(label);
        setClickable(true);
    }

    public boolean isAnimating() {
        return animating;
    }
}
