package com.callalin.wiget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.resources.StringRes;

public class VerifyCodeTimer extends CountDownTimer {
    /**
     * Held weakly so a running timer does not keep the TextView alive.
     */
    WeakReference viewRef;
    String suffix;

    public VerifyCodeTimer(TextView verifyCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        viewRef = new WeakReference(verifyCode);
    }

    /**
     * After release, ticks and finish find no view and change nothing.
     */
    public void release() {
        viewRef = null;
        cancel();
    }

    @Override
    public void onFinish() {
        if(viewRef!=null&&viewRef.get()!=null){
            Context context = ((TextView)viewRef.get()).getContext();
            ((TextView)viewRef.get()).setText(context.getString(StringRes.resend_verify_code));
            ((TextView)viewRef.get()).setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(viewRef!=null&&viewRef.get()!=null){
            // Disabled during the countdown and re-enabled in onFinish.
            if(((TextView)viewRef.get()).isEnabled()){
                ((TextView)viewRef.get()).setEnabled(false);
            }
            ((TextView)viewRef.get()).setText(Long.toString(millisUntilFinished/1000)+" s"+
                    (TextUtils.isEmpty(suffix)?"":suffix));
        }
    }
}
