/*
 * Callback contract whose single method, onShake, reports a shake gesture.
 */
package com.callalin.appctrl;

/**
 * 摇一摇监听接口
 */
interface ShakeListener {

    void onShake();
}
