package com.callalin.util.hint;

import android.view.View;

/**
 * The answers a user can give to a hint row.
 */
public interface HintClickListener {
    void onCancel(View view);

    void onConfirm(View view);

    void onNeverShow(View view);
}
