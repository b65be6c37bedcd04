/*
 * Stand-in for VerificationCodeInput (com.dalimao.corelibrary, served from JitPack only). Only the
 * members the app calls: a row holding one number field of "box" digits (4 unless set); when it is
 * full, the listener gets the code.
 */
package com.dalimao.corelibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeInput extends LinearLayout {
    public interface Listener {
        void onComplete(String content);
    }

    private final EditText field;
    private int box = 4;
    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            box = attrs.getAttributeIntValue(null, "box", box);
        }
        setGravity(Gravity.CENTER);
        // One number field holds the whole code here, while the library lays out a separate
        // one-digit field for each box.
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setGravity(Gravity.CENTER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(box)});
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == box && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
    }
}
