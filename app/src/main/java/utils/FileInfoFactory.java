package utils;

import android.app.Activity;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callalin.info.FileInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;

import java.util.ArrayList;
import java.util.List;

import app.helper.AppUtils;
import app.helper.MediaDeleteHelper;

/**
 * Builds the FileInfo of a device media row (a MediaStore cursor holding DATA and _ID) for the
 * older pickers, and offers to delete the originals of files just hidden.
 */
public class FileInfoFactory {
    public static FileInfo createFileInfo(Cursor cursor, boolean multiChoice, boolean isVideo) {
        FileInfo info = new FileInfo();
        info.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        info.uri = isVideo ? AppUtils.getVideoContentUri(id) : AppUtils.getImageContentUri(id);
        info.isVideo = isVideo;
        info.multiChoice = multiChoice;
        return info;
    }

    /**
     * After a hide: offers to delete the originals (objects[0], the hidden MediaFileInfos) from the
     * device's gallery; from Android 11 the system asks the user to confirm the delete.
     */
    public static void processHiddenFiles(Activity activity, ProcessListener listener, int deleteStrategy, Object... objects) {
        MediaDeleteHelper.showDeleteConfirm(activity, (dialog, which) -> {
        }, listener, files -> requestDelete(activity, files), deleteStrategy, objects);
    }

    private static void requestDelete(Activity activity, List<?> files) {
        List<Uri> uris = new ArrayList<>();
        for (Object file : files) {
            if (file instanceof MediaFileInfo && ((MediaFileInfo) file).getUri() != null) {
                uris.add(((MediaFileInfo) file).getUri());
            }
        }
        if (uris.isEmpty()) return;
        try {
            activity.startIntentSenderForResult(MediaDeleteHelper.createDeleteRequest(activity, uris).getIntentSender(), 0, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
