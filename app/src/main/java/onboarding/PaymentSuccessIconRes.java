package onboarding;

import app.resources.DrawableRes;

/**
 * PURPOSE: Resource ID provider for the Payment Success screen icon.
 */
public final class PaymentSuccessIconRes {

    /**
     * Single shared instance; the private constructor stops any other from being made.
     */
    public static final PaymentSuccessIconRes INSTANCE = new PaymentSuccessIconRes();

    private PaymentSuccessIconRes() {
    }

    /** Payment Success icon resource ID */
    private static final int PAYMENT_SUCCESS_ICON = DrawableRes.ic_onboarding_payment_success;

    public final int getIcon() {
        return PAYMENT_SUCCESS_ICON;
    }
}
