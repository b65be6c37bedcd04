/*
 * Callbacks for one copy: start, progress as a double, completion, or failure with a code and
 * message.
 */
package com.callalin.interfaces.copy;

public interface CopyListener {

    void onStart();

    /**
     * copy progress.
     */
    void onProgress(double progress);

    /**
     * copy complete.
     */
    void onComplete();

    void onError(int errorCode, String msg);
}
