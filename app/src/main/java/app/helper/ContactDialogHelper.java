/*
 * Gives the user a way to contact support. It first tries AppUtils.contactUs, and only when that
 * returns false shows a two-button dialog with the contact email. The confirm button copies that
 * address to the clipboard and shows a toast.
 */
package app.helper;

import android.app.Activity;
import android.app.Application;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.resources.StringRes;

public abstract class ContactDialogHelper {

    public static void init(Application application){
    }

    public static void showContactDialog(final Activity activity){
        // A true result from contactUs means it handled the request itself, so no dialog is shown.
        if(!AppUtils.contactUs(activity,null)){
            AppUtils.showDialogWithButtons(activity,activity.getString(StringRes.contact_qq), activity.getString(StringRes.please_report_issue_to_mail,ContactController.getInstance().getEmail2()),
                    activity.getString(StringRes.copy_email), activity.getString(StringRes.cancel),new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The address is fetched from ContactController again here rather than
                            // reused from the dialog text.
                            AppUtils.copyToClipboard(activity,ContactController.getInstance().getEmail2());
                            AppUtils.showToastRes(activity,StringRes.email_copied);
                        }
                    },null);
        }
    }
}
