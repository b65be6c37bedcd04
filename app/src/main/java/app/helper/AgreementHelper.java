/*
 * Stores and reads whether the user accepted the agreement as one boolean preference that defaults
 * to false; neither method uses its context argument.
 */
package app.helper;

import android.content.Context;

public abstract class AgreementHelper {
    public static void setAgreed(boolean agreed, Context context) {
        PreferenceHelper.getInstance().putBoolean2("has_agree_agreement", agreed);
    }


    public static boolean hasAgreed(Context context) {
        return PreferenceHelper.getInstance().getBoolean("has_agree_agreement", false);
    }
}
