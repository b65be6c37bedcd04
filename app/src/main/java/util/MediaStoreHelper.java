/*
 * Both public queries go through query, which differs only by content URI and video flag. Each
 * call returns a new list with the rows mapped through FileInfoFactory, numbered by their position
 * in the result.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.callalin.info.FileInfo;

import java.util.ArrayList;
import java.util.List;

import utils.FileInfoFactory;

/**
 * Reads the device's images or videos from the MediaStore, all of them or one bucket's, newest
 * first: what the older pickers' "select all" chooses.
 */
public class MediaStoreHelper {
    private static final MediaStoreHelper INSTANCE = new MediaStoreHelper();

    public static MediaStoreHelper getInstance() {
        return INSTANCE;
    }

    public List<FileInfo> querySystemImageInfo(Context context, String bucketId) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId, false);
    }

    public List<FileInfo> querySystemVideoInfo(Context context, String bucketId) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketId, true);
    }

    private List<FileInfo> query(Context context, Uri uri, String bucketId, boolean isVideo) {
        List<FileInfo> infos = new ArrayList<>();
        // A null or empty bucketId gives no selection, so every image or video row is returned.
        String selection = TextUtils.isEmpty(bucketId) ? null : MediaStore.MediaColumns.BUCKET_ID + " = ? ";
        String[] args = TextUtils.isEmpty(bucketId) ? null : new String[]{bucketId};
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID};
        // The try-with-resources block closes the cursor. The loop's null check covers a resolver
        // that returns no cursor, which leaves the list empty.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC")) {
            int position = 0;
            while (cursor != null && cursor.moveToNext()) {
                FileInfo info = FileInfoFactory.createFileInfo(cursor, true, isVideo);
                // The id is the row's position in this list (0, 1, 2 in newest-first order), not
                // the MediaStore _ID.
                info.id = position++;
                infos.add(info);
            }
        }
        return infos;
    }
}
