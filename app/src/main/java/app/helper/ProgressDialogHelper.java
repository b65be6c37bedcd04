/*
 * Wraps one non-cancelable MaterialDialog, built in the constructor with a progress bar whose
 * maximum starts at 100, plus optional percentage text. show, the setters and dismiss all act on
 * that same dialog.
 */
package app.helper;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.math.BigDecimal;

/**
 *
 * 用于展示进度条对话框
 *
 */
public class ProgressDialogHelper {

    Activity activity;
    MaterialDialog.Builder builder;
    MaterialDialog dialog;

    public ProgressDialogHelper(Activity activity, boolean indeterminate) {
        this.activity = activity;
        builder = new MaterialDialog.Builder(activity);
        builder.progress(indeterminate,100,true);
        dialog = builder.build();
        // Non-cancelable, so the dialog only closes when dismiss is called.
        dialog.setCancelable(false);
    }

    public void dismiss() {
        try{
            // Any exception from dismissing is printed and swallowed.
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setProgress(int current) {
        dialog.setProgress(current);
    }

    public void setMax(int max) {
        // Progress is reset to 0 before the maximum changes, so an old value is not shown against
        // the new maximum.
        dialog.setProgress(0);
        dialog.setMaxProgress(max);
    }

    public void show() {
        dialog.show();
    }

    public void setPercent(double i) {
        // Rounds half up to one decimal place: 12.25 shows "12.3%" and 50 shows "50.0%". NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        dialog.setContent(new BigDecimal(i).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "%");
    }
}
