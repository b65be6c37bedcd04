package onboarding;

import app.resources.DrawableRes;

/**
 * PURPOSE: Resource ID provider for Onboarding completed icon.
 */
public final class CompletedIconRes {

    /**
     * Single shared instance; the getter returns a drawable ID that callers load themselves.
     */
    public static final CompletedIconRes INSTANCE = new CompletedIconRes();

    private CompletedIconRes() {
    }

    /** Completed icon resource ID */
    private static final int COMPLETED_ICON = DrawableRes.ic_onboarding_completed2;

    public final int getIcon() {
        return COMPLETED_ICON;
    }
}
