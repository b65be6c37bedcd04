package com.callalin.wiget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/** One TouchDelegate for a parent that hands a touch to each of several enlarged child areas. */
public class TouchDelegateComposite extends TouchDelegate {
  private final List<TouchDelegate> delegates = new ArrayList<>();

  public TouchDelegateComposite(View view) {
    super(new Rect(), view);
  }

  public void addDelegate(TouchDelegate delegate) {
    if (delegate != null) {
      delegates.add(delegate);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    for (TouchDelegate delegate : delegates) {
      // Each delegate moves the event into its view's coordinates, so it gets a copy.
      MotionEvent copy = MotionEvent.obtain(event);
      handled |= delegate.onTouchEvent(copy);
      copy.recycle();
    }
    return handled;
  }
}
