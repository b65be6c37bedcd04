package utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.callalin.info.FileInfo;

import app.helper.AppUtils;

/**
 * Builds the FileInfo of a device media row (a MediaStore cursor holding DATA and _ID) for the
 * older pickers.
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
}
