/*
 * Declares a pin lock with a main pin and a separate decoy pin, each with its own set, verify and
 * enable/disable methods.
 */
package com.callalin.lock.app;

/**
 * Interface of a pin lock.
 */
public interface AbstractPinLock {

    void setDecoyPin(String newPin);

    void setPin(String newPin);

    boolean verifyDecoyPin(String pin);

    boolean verifyPin(String pin);

    boolean isPinSet();

    boolean isDecoyPinSet();

    boolean isEnabled();

    boolean isDecoyEnabled();

    void disable();

    void disableDecoy();

    void enable();

    void enableDecoy();

}
