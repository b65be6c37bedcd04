package com.callalin.interfaces;

/**
 * Makes single-file progress optional; subclasses still implement the other methods.
 */
public abstract class ProcessListenerAdapter implements ProcessListener {

    @Override
    public void onSingleFileProgress(double currentSize) {

    }
}
