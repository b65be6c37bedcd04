/*
 * Stand-in for PinLockView's listener (com.andrognito.pinlockview:pinlockview), which Maven Central
 * does not serve. Only the members the app calls.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
