package com.callalin.share;

/**
 * Told how a share ended: handed over, or failed with a message for the user.
 */
public interface ShareCallBack {
    void onComplete();

    void onError(String msg);
}
