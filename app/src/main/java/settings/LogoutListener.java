/*
 * Handles the confirm button of the logout dialog: it logs the user out, finishes every tracked
 * activity, opens login and retitles the fragment's logout entry.
 */
package settings;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callalin.activities.login.LoginActivity;
import com.callalin.util.UserHelper;

import app.helper.ActivityStack;

import app.resources.StringRes;

class LogoutListener implements MaterialDialog.SingleButtonCallback {
    final GeneralPreferenceFragment fragment;

    LogoutListener(GeneralPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        UserHelper.logout(fragment.getActivity());
        ActivityStack.finishAll();
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        // Writes the fragment's package-private field, so the fragment must have bound its
        // preferences first.
        this.fragment.logoutPref.setTitle(StringRes.you_are_not_loggined);
    }
}
