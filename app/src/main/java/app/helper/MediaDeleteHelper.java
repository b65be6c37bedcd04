/*
 * Helpers for deleting media and for showing a success screen. showDeleteConfirm uses two
 * preference flags to decide whether to do nothing, delete at once, or ask in a dialog. On Android
 * 11 (R) and later the deletion goes to the caller's deleteProcessor; earlier versions call
 * FilePresenter.deleteNormalFile. createDeleteRequest builds the system consent request an
 * R-or-later caller can launch. showOperateSuccess starts the result screen and passes the URI
 * list through MediaListCache by key.
 */
package app.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.activity.result.IntentSenderRequest;

import analytics.AnalyticsTracker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callalin.activities.result.OperateSuccessComposeActivity;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.file.FilePresenter;

import presenter.FilePresenterFactory;
import app.resources.ColorRes;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 用于删除媒体的一些工具函数
 */

public abstract class MediaDeleteHelper {

    /**
     * Returns null below R and when building the request throws, so callers must check for null.
     * The result wraps the PendingIntent's sender with no fill-in intent and no flags.
     */
    public static IntentSenderRequest createDeleteRequest(Context context, List<Uri> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                PendingIntent pendingIntent =
                        MediaStore.createDeleteRequest(
                                context.getContentResolver(),
                                list);
                return new IntentSenderRequest.Builder(
                        pendingIntent.getIntentSender()).setFillInIntent(null).setFlags(0, 0).build();
            } catch (Exception e) {
                Log.e("Migrate30Helper", "Error creating delete request PendingIntent", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Positive-button handler, whose dialog and action arguments go unused. It logs an analytics
     * event and then branches on the platform version the same way as the always_delete path.
     */
    private static void onDeleteConfirmed(Consumer<List<Uri>> deleteProcessor, List ids, final FilePresenter presenter, ProcessListener deleteListener, int deleteStrategy, MaterialDialog materialDialog, DialogAction dialogAction) {
        AnalyticsTracker.trackEvent("operate_success_page_delete", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteProcessor.accept(ids);
        } else {
            presenter.deleteNormalFile("", ids, deleteListener, deleteStrategy);
        }
    }

    /**
     * Saving true makes later showDeleteConfirm calls skip the dialog and delete at once.
     */
    private static void onAlwaysDeleteChecked(CompoundButton compoundButton, boolean b) {
        PreferenceHelper.getInstance().putBoolean2("always_delete", b);
    }
    //文件删除前提示删除文件

    /**
     * 显示删除确认对话框
     *
     * @param deletes         第1个参数是要删除的文件列表
     */
    public static void showDeleteConfirm(final Activity activity, MaterialDialog.SingleButtonCallback dialogInterface, final ProcessListener deleteListener, Consumer<List<Uri>> deleteProcessor, int deleteStrategy, Object... deletes) {
        // Only deletes[0] is read, and it must be a List or the cast below throws
        // ClassCastException.
        if (deletes == null || deletes.length <= 0) {
            return;
        }
        // The presenter is created before the checks so the direct path and the dialog lambda both
        // use the same instance.
        final FilePresenter presenter = FilePresenterFactory.create(activity);
        //要删除的文件列表
        final List ids = (List) deletes[0];
        if (AppUtils.isListEmpty(ids)) {
            return;
        }
        // do_not_delete wins over always_delete: with both set, nothing is deleted and no dialog
        // shows. Nothing in this file writes do_not_delete.
        if (PreferenceHelper.getInstance().getBoolean("do_not_delete", false)) {
            return;
        }
        if (PreferenceHelper.getInstance().getBoolean("always_delete", false)) {
            // deleteListener and deleteStrategy are passed on only in the pre-R branch; the R
            // branch hands the processor just the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                deleteProcessor.accept(ids);
            } else {
                presenter.deleteNormalFile("", ids, deleteListener, deleteStrategy);
            }
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(activity.getString(StringRes.important_note));
        // The negative button runs the caller's callback and the positive one runs
        // onDeleteConfirmed. The checkbox starts unchecked and writes always_delete on every
        // toggle, even if the dialog is then dismissed without deleting.
        builder.content(activity.getString(StringRes.delete_media_in_gallery, AppUtils.getLocaleAppName(activity))).negativeText(StringRes.do_not_delete_medias).positiveText(StringRes.delete).onNegative(dialogInterface).onPositive((materialDialog, dialogAction) -> onDeleteConfirmed(deleteProcessor, ids, presenter, deleteListener, deleteStrategy, materialDialog, dialogAction)).checkBoxPrompt(activity.getString(StringRes.always_delete), false, (compoundButton, b) -> onAlwaysDeleteChecked(compoundButton, b));
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        builder.build().show();
    }

    /**
     * 显示文件操作成功之后的页面
     */
    public static void showOperateSuccess(Activity activity, CharSequence hint, Object... objects) {
        // hint is checked before activity; either one missing returns without starting anything.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OperateSuccessComposeActivity.class);
        intent.putExtra("hint", hint);
        if (objects != null && objects.length > 0) {
            // objects[0] is a List of Uri, or the MediaFileInfos a hide task hands on, whose Uris
            // are the originals. Only the cache key from MediaListCache goes into the intent, so
            // the next screen has to read the list back from the cache.
            List<Uri> ids = new ArrayList<>();
            for (Object item : (List<?>) objects[0]) {
                // A null item fails instanceof and casts to a null Uri, so it ends up in the list
                // as null.
                ids.add(item instanceof MediaFileInfo ? ((MediaFileInfo) item).getUri() : (Uri) item);
            }
            String saveTimestamp = MediaListCache.INSTANCE.save(ids);
            intent.putExtra("success_infos", saveTimestamp);

        }
        // Also started when no list is given, in which case the intent carries only the hint.
        activity.startActivity(intent);
    }


}
