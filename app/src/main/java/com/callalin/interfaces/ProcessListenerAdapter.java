package com.callalin.interfaces;

/**
 * A ProcessListener whose methods do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class ProcessListenerAdapter implements ProcessListener {

    @Override
    public void onSingleFileProgress(double currentSize) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(com.callalin.info.CopyInfo info) {
    }

    @Override
    public void onSuccess(boolean cancel, Object... result) {
    }
}
