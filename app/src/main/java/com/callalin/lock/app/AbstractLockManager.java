package com.callalin.lock.app;

import android.content.Context;

import java.util.List;

/**
 * Base of the pattern lock: the subclass stores and checks the primary and decoy pattern hashes;
 * the named operations AppLockManager calls are built on those.
 */
public abstract class AbstractLockManager {

    public abstract boolean checkPattern(Context context, String firstHash, List pattern);

    public abstract boolean matchesPattern(Context context, String firstHash, List pattern);

    public abstract void clearPassword();

    public abstract void clearDecoy();

    public abstract void changePassword(String hash);

    public abstract boolean changeDecoy(String hash);

    public abstract boolean hasDecoy();

    public abstract boolean hasPassword();

    public abstract boolean matchesDecoy(List pattern);

    public abstract boolean verifyPassword(List pattern);

    public boolean isEnabled() {
        return hasPassword();
    }

    public void disable() {
        clearPassword();
    }

    public void disableDecoy() {
        clearDecoy();
    }

    public void setPattern(String hash) {
        changePassword(hash);
    }

    public void setDecoyPattern(String hash) {
        changeDecoy(hash);
    }

    public boolean matchesPattern(List<LockPatternView.Cell> pattern) {
        return verifyPassword(pattern);
    }

    public boolean matchesDecoyPattern(List<LockPatternView.Cell> pattern) {
        return matchesDecoy(pattern);
    }

    /** True when the confirming draw gives the same hash as the first draw. */
    public boolean confirmPattern(Context context, String firstHash, List<LockPatternView.Cell> pattern) {
        return matchesPattern(context, firstHash, pattern);
    }

    public boolean confirmDecoyPattern(Context context, String firstHash, List<LockPatternView.Cell> pattern) {
        return checkPattern(context, firstHash, pattern);
    }

    public boolean isDecoyPatternSet() {
        return hasDecoy();
    }
}
