/*
 * Handles link taps in a TextView: on finger lift it turns the touch point into a character offset
 * and, if a URLSpan covers that offset, passes its URL to the subclass's onUrlClick instead of
 * opening it.
 */
package com.callalin.wiget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class LinkClickMethod extends LinkMovementMethod {


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Down and move events keep the standard handling, so only ACTION_UP is checked for a
        // link.
        if(event.getAction()!=MotionEvent.ACTION_UP){
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        //clicked relative coordinate
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        // move ScrollX
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        // Padding is taken off and scroll added first so the point is in layout coordinates before
        // mapping to a line.
        int line = layout.getLineForVertical(y);
        //get touched word offset
        int off = layout.getOffsetForHorizontal(line, x);
        // get word on touched position
        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        if(link.length != 0){
            onUrlClick(link[0].getURL());
        }
        // Returns true even when no link was hit, so the lift is always treated as handled.
        return true;
    }

    public abstract void onUrlClick(String url);
}
