/*
 * Reports one boolean outcome of an operation back to its caller.
 */
package com.callalin.interfaces;

public interface SwitchCallBack {
    void onResult(boolean success);
}
