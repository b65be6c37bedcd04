package com.callalin.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources.StyleableRes;

/**
 * A TextView whose font can be named in the layout (tv_font: a font file under assets/). Without
 * the attribute, or when the file cannot be read, it keeps the theme's font.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.CustomTextView, defStyleAttr, 0);
        String font = a.getString(StyleableRes.CustomTextView_tv_font);
        a.recycle();
        Typeface typeface = FontCache.get(context, font);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /** Fonts read from assets, one Typeface per file. */
    static final class FontCache {
        private static final java.util.Map<String, Typeface> CACHE = new java.util.HashMap<>();

        private FontCache() {
        }

        static synchronized Typeface get(Context context, String font) {
            if (TextUtils.isEmpty(font)) {
                return null;
            }
            if (!CACHE.containsKey(font)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), font);
                } catch (RuntimeException e) {
                    // No such font file: the view keeps its default font.
                }
                CACHE.put(font, typeface);
            }
            return CACHE.get(font);
        }
    }
}
