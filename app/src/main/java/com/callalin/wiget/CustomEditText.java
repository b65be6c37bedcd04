/*
 * Keeps the clear button in step with the field: each focus change, enabled change and text edit
 * recomputes whether the end slot holds the icon, and a lifted touch over that slot empties the
 * field instead of moving the cursor. The icon is sized once in the constructor, and the touch
 * test reads those bounds. The font comes from the cache shared with CustomTextView, which gives
 * null for a missing or unreadable name, so the theme font stays.
 */
package com.callalin.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.resources.StyleableRes;

/**
 * An EditText with a clear button at its end (del_src) that shows while the field has focus and
 * text, and clears it when tapped; its font can be named in the layout (et_font, as CustomTextView).
 */
public class CustomEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Null when the layout sets no del_src; every icon step then does nothing.
     */
    private Drawable deleteDrawable;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.CustomEditText, defStyleAttr, 0);
        deleteDrawable = a.getDrawable(StyleableRes.CustomEditText_del_src);
        String font = a.getString(StyleableRes.CustomEditText_et_font);
        a.recycle();
        Typeface typeface = CustomTextView.FontCache.get(context, font);
        if (typeface != null) {
            setTypeface(typeface);
        }
        // setCompoundDrawablesRelative uses the drawable's own bounds, so without this the icon
        // would have no size and the touch test would see a width of 0.
        if (deleteDrawable != null) {
            deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        }
        // The view listens to its own text, so afterTextChanged can show or hide the icon after
        // each edit.
        addTextChangedListener(this);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        if (deleteDrawable == null) {
            return;
        }
        // An empty, unfocused or disabled field hides the icon. That is why a fresh view, which is
        // not focused yet, starts without it.
        boolean show = isFocused() && isEnabled() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot is replaced; start, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The hit area is the icon's width measured in from the padding at the end side. For
            // example, a width of 300, right padding 12 and an icon 48 wide make any x of 240 or
            // more clear the field; in RTL, any x up to left padding plus 48.
            boolean onIcon = rtl
                    ? x <= getPaddingLeft() + end.getBounds().width()
                    : x >= getWidth() - getPaddingRight() - end.getBounds().width();
            if (onIcon) {
                setText("");
                // The touch is consumed here, so the lifted finger neither places the cursor nor
                // opens the keyboard.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDeleteIcon();
    }
}
