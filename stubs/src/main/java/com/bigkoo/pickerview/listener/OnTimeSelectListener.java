/*
 * Stand-in for Android-PickerView (com.contrarywind / com.bigkoo.pickerview, served from JitPack
 * only): the listener told of the picked date.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
