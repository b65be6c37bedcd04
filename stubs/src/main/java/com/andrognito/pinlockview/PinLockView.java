/*
 * Stand-in for PinLockView (com.andrognito.pinlockview:pinlockview), which Maven Central does not
 * serve: a plain keypad of digit buttons 1-9, 0 and delete. It keeps the typed digits, fills the
 * attached IndicatorDots and reports each change, an emptied entry and a complete PIN to its
 * PinLockListener.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {
    private static final String DELETE = "\u232b";

    private final StringBuilder pin = new StringBuilder();
    private final List<Button> keys = new ArrayList<>();
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub is a LinearLayout of Buttons that passes attrs only to its superclass, unlike the
     * library's PinLockView, a RecyclerView keypad that reads pin length, colours and sizes from
     * XML attributes.
     */
    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (String label : row) {
                Button key = new Button(context);
                key.setText(label);
                key.setEnabled(!label.isEmpty());
                key.setOnClickListener(v -> onKey(label));
                keys.add(key);
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(String label) {
        if (DELETE.equals(label)) {
            if (pin.length() == 0) return;
            pin.deleteCharAt(pin.length() - 1);
            updateDots();
            if (listener == null) return;
            if (pin.length() == 0) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin.toString());
            }
            return;
        }
        if (pin.length() >= pinLength) return;
        pin.append(label);
        updateDots();
        if (listener == null) return;
        if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    private void updateDots() {
        if (indicatorDots != null) indicatorDots.updateDot(pin.length());
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) indicatorDots.setPinLength(pinLength);
    }

    public void setTextColor(int color) {
        for (Button key : keys) key.setTextColor(color);
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.indicatorDots = dots;
        dots.setPinLength(pinLength);
        updateDots();
    }

    public boolean isIndicatorDotsAttached() {
        return indicatorDots != null;
    }

    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }
}
