package onboarding;

import app.resources.DrawableRes;

/**
 * PURPOSE: Resource ID provider for Onboarding lock screen icon.
 */
public final class LockIconRes {

    /**
     * Single shared instance; the private constructor keeps others from being created.
     */
    public static final LockIconRes INSTANCE = new LockIconRes();

    private LockIconRes() {
    }

    /** Lock icon resource ID */
    private static final int LOCK_ICON = DrawableRes.ic_onboarding_lock;

    public final int getIcon() {
        return LOCK_ICON;
    }
}
