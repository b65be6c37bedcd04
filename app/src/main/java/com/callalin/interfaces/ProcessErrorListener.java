package com.callalin.interfaces;

/**
 * Receives the raw Throwable instead of a CopyInfo code.
 */
public interface ProcessErrorListener {

    /**
     * called when error happen.
     */
    void onError(Throwable e);
}
