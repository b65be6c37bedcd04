/*
 * Counts down for a resend-code button: each tick tells an optional listener and, while its
 * TextView is still alive, disables the view and shows the whole seconds left plus an optional
 * suffix. At the end it tells the listener, then shows the resend text and enables the view again.
 * release drops the view and stops the timer.
 */
package com.callalin.wiget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.resources.StringRes;

public class VerifyCodeTimer extends CountDownTimer {
    /**
     * Weak, so a running timer does not keep the TextView alive; each use checks both the
     * reference and its target.
     */
    WeakReference viewRef;
    String suffix;
    private DownCountListener downCountListener;

    /**
     * Told of each tick and of the end, for a caller that draws the countdown itself.
     */
    public interface DownCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public VerifyCodeTimer(TextView verifyCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        viewRef = new WeakReference(verifyCode);
    }

    /**
     * A timer without a view of its own; the listener set with setDownCountListener shows it.
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Shown after the seconds left while the countdown runs. */
    public void setIntervalHint(String hint) {
        this.suffix = hint;
    }

    public void setDownCountListener(DownCountListener listener) {
        this.downCountListener = listener;
    }

    public void release() {
        // Cleared before cancel, so any later callback skips the view; the listener is still kept
        // and called.
        viewRef = null;
        cancel();
    }

    @Override
    public void onFinish() {
        if (downCountListener != null) {
            downCountListener.onFinish();
        }
        // The listener is called first, even when no view is set or the view has been collected.
        if(viewRef!=null&&viewRef.get()!=null){
            Context context = ((TextView)viewRef.get()).getContext();
            ((TextView)viewRef.get()).setText(context.getString(StringRes.resend_verify_code));
            ((TextView)viewRef.get()).setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (downCountListener != null) {
            downCountListener.onTick(millisUntilFinished);
        }
        if(viewRef!=null&&viewRef.get()!=null){
            // Disabling on each tick keeps the view from being clicked again while the count runs.
            if(((TextView)viewRef.get()).isEnabled()){
                ((TextView)viewRef.get()).setEnabled(false);
            }
            ((TextView)viewRef.get()).setText(Long.toString(millisUntilFinished/1000)+" s"+
                    (TextUtils.isEmpty(suffix)?"":suffix));
        }
    }
}
