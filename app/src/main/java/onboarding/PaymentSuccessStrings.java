package onboarding;

import app.resources.StringRes;

/**
 * PURPOSE: Centralized string resource provider for Payment Success screen.
 * Provides the title and subtitle string resource IDs.
 */
public final class PaymentSuccessStrings {

    /**
     * Single shared instance. Getters return resource IDs, not text; callers must resolve them
     * against app resources.
     */
    public static final PaymentSuccessStrings INSTANCE = new PaymentSuccessStrings();

    private PaymentSuccessStrings() {
    }

    /** Payment Success screen title */
    private static final int TITLE = StringRes.payment_success_title;

    public final int getTitle() {
        return TITLE;
    }

    /** Payment Success screen subtitle */
    private static final int SUBTITLE = StringRes.payment_success_subtitle;

    public final int getSubtitle() {
        return SUBTITLE;
    }
}
