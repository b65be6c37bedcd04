/*
 * Wraps all reads and writes of the hidden-file table, which sits behind one content URI. It turns
 * HiddenFileInfo objects into ContentValues and turns cursor rows back into HiddenFileInfo. Writes
 * find rows by file_id, by the _data path plus its stored mode, by dest_dir or by src_path. Most
 * deletions only set state to -1, and restores set it back to 1. Many reads, counts and loaders
 * add a filter on the app lock mode that AppLockManager reports now, while lookups by path, file
 * id, url, thumb url and uid ignore mode. With isNotify set, writes send ContentResolver change
 * notifications and may call the registered DataChangeListeners.
 */
package com.callalin.provider.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.callalin.application.SneakerApplication;
import com.callalin.lock.app.AppLockManager;
import com.callalin.provider.domain.HiddenFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract.HiddenFileContract;

import app.helper.AppUtils;
import app.helper.CrashReporter;

/**
 * Process-wide singleton reached through getInstance, so every caller shares one listener list and
 * the same notification path.
 */
public class HiddenDBHelper {

    /**
     * Log tag taken from the runtime class's simple name and used by the logging calls below.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * Listeners called in registration order, on whatever thread runs the write method that
     * triggers them.
     */
    private final List<DataChangeListener> listeners = new ArrayList<>();
    /**
     * Created lazily in getInstance and then reused for the life of the process.
     */
    private static HiddenDBHelper instance = null;
    private static final Object lock = new Object();
    /**
     * Every query, insert, update and delete here goes to this one URI, and every notifyChange is
     * sent on it as well.
     */
    private static final Uri hiddenFileUri = HiddenFileContract.CONTENT_URI;

    /**
     * Private so that instances can only come from getInstance.
     */
    private HiddenDBHelper() {}

    /**
     * Callbacks fired synchronously by the write methods after the database call returns;
     * folderPath carries the row's dest_dir value.
     */
    public interface DataChangeListener {
        void onFileDeleted(String folderPath, List<String> filePaths);

        void onFileAdded(String folderPath, String filePath);

        void onDirectoryCountChanged(String folderPath);
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under lock stops two threads that both saw null from building two instances.
     */
    public static HiddenDBHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HiddenDBHelper();
                }
            }
        }
        return instance;
    }

    public void addDataChangeListener(DataChangeListener listener) {
        // Null and already-registered listeners are ignored, so registering the same object twice
        // still gives one callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyFileAdded(String folderPath, String filePath) {
        for (DataChangeListener listener : listeners) {
            listener.onFileAdded(folderPath, filePath);
        }
    }

    private void notifyDirectoryCountChanged(String folderPath) {
        for (DataChangeListener listener : listeners) {
            listener.onDirectoryCountChanged(folderPath);
        }
    }

    private void notifyFileDeleted(String folderPath, List<String> filePaths) {
        for (DataChangeListener listener : listeners) {
            listener.onFileDeleted(folderPath, filePaths);
        }
    }

    /**
     * Removes matching rows outright rather than marking them, with no mode filter and no listener
     * callbacks. When isNotify is set, only ContentResolver observers are told. Returns true when
     * at least one row was removed.
     */
    public boolean deleteByFileId(ContentResolver contentResolver, String fileId, boolean isNotify) {
        int delete = contentResolver.delete(hiddenFileUri, "file_id = ? ", new String[]{fileId});
        if (isNotify) {
            contentResolver.notifyChange(hiddenFileUri, null);
        }
        return delete > 0;
    }

    public boolean deleteByPath(ContentResolver contentResolver, String path, boolean isNotify) {
        Log.w(tag, "deleteByPath is deprecated. It deletes the item regardless of current mode. Consider using deleteLogicallyByPath or fileId.");
        // The row is looked up first only to learn its stored mode, so the delete below hits that
        // exact path and mode pair. An unknown path returns false without touching the table.
        HiddenFileInfo info = queryByPath(contentResolver, path);
        if (info == null) {
            return false;
        }
        String fileMode = info.getMode();
        // A null mode cannot match "= ?", so the clause switches to IS NULL and the argument array
        // drops to one element. For example, mode null gives "_data = ? AND mode IS NULL" with
        // {path}, and mode "work" gives "_data = ? AND mode = ?" with {path, "work"}.
        String selection = TextUtils.concat("_data = ? AND ", fileMode == null ? "mode IS NULL" : "mode = ?").toString();
        String[] selectionArgs = fileMode == null ? new String[]{path} : new String[]{path, fileMode};

        int delete = contentResolver.delete(hiddenFileUri, selection, selectionArgs);
        if (isNotify) {
            contentResolver.notifyChange(hiddenFileUri, null);
        }
        return delete > 0;
    }

    /**
     * Deletes every row with this src_path in one call, with no lookup first and no listener
     * callbacks.
     */
    public boolean deleteBySrcPath(ContentResolver contentResolver, String sourcePath, boolean isNotify) {
        Log.w(tag, "deleteBySrcPath is deprecated. It deletes the item regardless of current mode. Consider using fileId.");
        // This method does not filter by current mode, it will attempt to delete based on src_path, regardless of the mode.
        int delete = contentResolver.delete(hiddenFileUri, "src_path = ? ", new String[]{sourcePath});
        if (isNotify) {
            contentResolver.notifyChange(hiddenFileUri, null);
        }
        return delete > 0;
    }

    /**
     * Soft-deletes every row in folder dir by setting state to -1, whatever the row's mode. An
     * empty or null dir returns false at once.
     */
    public boolean deleteByDestDir(ContentResolver contentResolver, String dir, boolean isNotify) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        List<String> filePathsToNotify = new ArrayList<>();
        // The paths have to be gathered before the update, because the query only returns state 1
        // rows and would find none afterwards. The list holds only rows of the current mode, while
        // the update changes rows of every mode.
        if (isNotify) {
            // 在修改数据库之前，先查询并收集需要通知的文件路径。
            List<HiddenFileInfo> filesToDelete = queryReadyByDestDir(contentResolver, dir);
            for (HiddenFileInfo info : filesToDelete) {
                filePathsToNotify.add(info.getPath());
            }
        }

        // 执行逻辑删除
        boolean updated = updateStateByDestDir(contentResolver, dir, -1, false);

        // 如果更新成功，然后触发通知
        if (updated && isNotify) {
            // The update ran with isNotify false, so resolver observers are told only here, after
            // the listener callbacks. No callback or notification is sent when no row changed.
            notifyFileDeleted(dir, filePathsToNotify);
            notifyDirectoryCountChanged(dir);
            contentResolver.notifyChange(hiddenFileUri, null);
        }

        return updated;
    }

    /**
     * Soft-deletes one row found by file id. Listeners hear of it only when the row's stored mode
     * equals the current app mode, and resolver observers were already told inside
     * updateStateByFileId.
     */
    public boolean markDeletedByFileId(ContentResolver resolver, String fileId, boolean isNotify) {
        // 先查询文件信息以获取文件所在的目录，用于通知
        HiddenFileInfo info = queryByFileId(resolver, fileId);
        if (info == null) {
            return false;
        }

        String destDir = info.getDestdir_id();
        String path = info.getPath();
        String fileMode = info.getMode();

        // 执行逻辑删除
        boolean updated = updateStateByFileId(resolver, fileId, -1, isNotify);

        // 如果更新成功，然后触发通知
        if (updated && isNotify) {
            String currentAppMode = AppLockManager.INSTANCE.getModeName();
            // Null-safe mode match: app mode null matches file mode null, and app mode "work"
            // matches only file mode "work". Any other pair, such as app null with file "work",
            // skips the callbacks even though the row was updated.
            boolean shouldNotify = (currentAppMode == null && fileMode == null) ||
                    (currentAppMode != null && currentAppMode.equals(fileMode));

            // A row with no _data path gives neither a file callback nor a count change.
            if (shouldNotify && path != null) {
                List<String> filePaths = new ArrayList<>();
                filePaths.add(path);
                notifyFileDeleted(destDir, filePaths);
                notifyDirectoryCountChanged(destDir);
            }
        }

        return updated;
    }

    /**
     * Same flow as markDeletedByFileId, but the row is found by _data and updated by _data plus
     * its stored mode, so a row with the same path under another mode is left alone.
     */
    public boolean markDeletedByPath(ContentResolver resolver, String path, boolean isNotify) {
        // 先查询文件信息以获取文件所在的目录，用于通知
        HiddenFileInfo info = queryByPath(resolver, path);
        if (info == null) {
            return false;
        }

        String destDir = info.getDestdir_id();
        String fileMode = info.getMode();

        // 执行逻辑删除
        boolean updated = updateState(resolver, path, fileMode, -1, isNotify);

        // 如果更新成功，然后触发通知
        if (updated && isNotify) {
            String currentAppMode = AppLockManager.INSTANCE.getModeName();
            boolean shouldNotify = (currentAppMode == null && fileMode == null) ||
                    (currentAppMode != null && currentAppMode.equals(fileMode));

            if (shouldNotify) {
                List<String> filePaths = new ArrayList<>();
                filePaths.add(path);
                notifyFileDeleted(destDir, filePaths);
                notifyDirectoryCountChanged(destDir);
            }
        }

        return updated;
    }

    /**
     * Sets the state of a file identified by its path and mode.
     *
     * @param resolver   The content resolver.
     * @param filePath   The path of the file.
     * @param fileMode   The mode stored with the file, may be null.
     * @param newState   The new state.
     * @param isNotify   Whether to notify observers of the change.
     * @return True if a record was updated, false otherwise.
     */
    private boolean updateState(ContentResolver resolver, String filePath, String fileMode, int newState, boolean isNotify) {
        ContentValues values = new ContentValues();
        values.put("state", newState);
        // updated_time is stored as a decimal string of epoch milliseconds, the same form used by
        // every write in this class.
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        // Same null-mode switch as deleteByPath, which keeps the placeholder count equal to the
        // argument count.
        String selection = TextUtils.concat("_data", " = ? AND ", fileMode == null ? "mode IS NULL" : "mode = ?").toString();
        String[] selectionArgs = fileMode == null ? new String[]{filePath} : new String[]{filePath, fileMode};

        int updated = resolver.update(hiddenFileUri, values, selection, selectionArgs);
        // The change notification goes out even when no row matched.
        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null);
        }

        return updated > 0;
    }

    /**
     * Sets the state of a file by its file ID.
     *
     * @param resolver The content resolver.
     * @param fileId   The file ID of the file.
     * @param state    The new state.
     * @param isNotify Whether to notify observers of the change.
     * @return True if a record was updated, false otherwise.
     */
    public boolean updateStateByFileId(ContentResolver resolver, String fileId, int state, boolean isNotify) {
        // No mode filter: every row with this file_id gets the new state, whatever its mode.
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        int updated = resolver.update(hiddenFileUri, values, "file_id = ? ", new String[]{fileId});
        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null);
        }

        return updated > 0;
    }


    /**
     * Sets the state of all files in a specific folder.
     *
     * @param resolver The content resolver.
     * @param dir      The folder of the files.
     * @param state    The new state.
     * @param isNotify Whether to notify observers of the change.
     * @return True if any records were updated, false otherwise.
     */
    public boolean updateStateByDestDir(ContentResolver resolver, String dir, int state, boolean isNotify) {
        // Changes every row in dir across all modes and all current states. Rows that were already
        // deleted therefore get a fresh updated_time too, which moves them up in queryDeletedFiles
        // and the deleted loader.
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        int updated = resolver.update(hiddenFileUri, values, "dest_dir = ? ", new String[]{dir});
        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null);
        }

        return updated > 0;
    }

    /**
     * 根据 fileId 更新文件路径。
     */
    public boolean updatePathByFileId(ContentResolver resolver, String path, String fileId, boolean isNotify) {
        // Rewrites _data for rows with this file_id and leaves state and mode as they were. The
        // by-path methods find rows through _data, so after this call they must be given the new
        // path.
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        int updated = resolver.update(hiddenFileUri, values, "file_id = ? ", new String[]{fileId});
        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null);
        }

        return updated > 0;
    }


    /**
     * 迁移单个文件。
     *
     * @param resolver       ContentResolver
     * @param newDir     目标目录
     * @param fileId       文件ID
     * @param isNotify 是否通知 UI
     * @return true 如果迁移成功
     */
    public boolean moveByFileId(ContentResolver resolver, String newDir, String fileId, boolean isNotify) {
        // The row is looked up first to learn its old folder and its mode. The update then
        // requires that mode as well, so only that record moves.
        HiddenFileInfo info = queryByFileId(resolver, fileId);
        if (info == null) {
            return false;
        }

        String oldDir = info.getDestdir_id();
        String fileMode = info.getMode();

        ContentValues values = new ContentValues();
        values.put("dest_dir", newDir);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        String selection = TextUtils.concat("file_id = ? AND ", fileMode == null ? "mode IS NULL" : "mode = ?").toString();
        String[] selectionArgs = fileMode == null ? new String[]{fileId} : new String[]{fileId, fileMode};

        int updated = resolver.update(hiddenFileUri, values, selection, selectionArgs);
        boolean success = updated > 0;

        if (isNotify) {
            // The third argument false means no network sync is requested with this change
            // notification.
            resolver.notifyChange(hiddenFileUri, null, false);
            // 通知原目录和目标目录的文件数量变化
            notifyDirectoryCountChanged(oldDir);
            notifyDirectoryCountChanged(newDir);
        }

        return success;
    }


    /**
     * 迁移单个文件。
     *
     * @param resolver       ContentResolver
     * @param newDir     目标目录
     * @param filePath   文件路径
     * @param isNotify 是否通知 UI
     * @return true 如果迁移成功
     */
    public boolean moveByPath(ContentResolver resolver, String newDir, String filePath, boolean isNotify) {
        // Path-based twin of moveByFileId. The row is found through queryByPath, then updated by
        // _data plus the mode found there.
        HiddenFileInfo info = queryByPath(resolver, filePath);
        if (info == null) {
            return false;
        }

        String oldDir = info.getDestdir_id();
        String fileMode = info.getMode();

        ContentValues values = new ContentValues();
        values.put("dest_dir", newDir);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));

        String selection = TextUtils.concat("_data", " = ? AND ", fileMode == null ? "mode IS NULL" : "mode = ?").toString();
        String[] selectionArgs = fileMode == null ? new String[]{filePath} : new String[]{filePath, fileMode};


        int updated = resolver.update(hiddenFileUri, values, selection, selectionArgs);
        boolean success = updated > 0;

        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null, false);
            // 通知原目录和目标目录的文件数量变化
            notifyDirectoryCountChanged(oldDir);
            notifyDirectoryCountChanged(newDir);
        }

        return success;
    }

    /**
     * 恢复单个文件（设置 state = 1）。
     */
    public boolean restoreByFileId(ContentResolver contentResolver, String fileId, boolean isNotify) {
        // The lookup runs before the update to capture mode, folder and path for the callbacks. An
        // unknown file id returns false with nothing changed.
        HiddenFileInfo info = queryByFileId(contentResolver, fileId);
        if (info == null) {
            return false;
        }
        String fileMode = info.getMode();
        // updateStateByFileId already sends notifyChange when isNotify is set. The onFileAdded and
        // count callbacks follow only when the row's mode matches the app mode.
        boolean success = updateStateByFileId(contentResolver, fileId, 1, isNotify);
        if (success && isNotify) {
            String appMode = AppLockManager.INSTANCE.getModeName();
            boolean shouldNotify = (appMode == null && fileMode == null) || (appMode != null && appMode.equals(fileMode));
            if (shouldNotify) {
                notifyFileAdded(info.getDestdir_id(), info.getPath());
                notifyDirectoryCountChanged(info.getDestdir_id());
            }
        }
        return success;
    }

    /**
     * 恢复单个文件（设置 state = 1）。
     */
    public boolean restoreByPath(ContentResolver contentResolver, String filePath, boolean isNotify) {
        HiddenFileInfo info = queryByPath(contentResolver, filePath);
        if (info == null) {
            return false;
        }
        String fileMode = info.getMode();
        // The update is limited to the mode found by queryByPath, so only that path-and-mode row
        // returns to state 1.
        boolean success = updateState(contentResolver, filePath, fileMode, 1, isNotify);
        if (success && isNotify) {
            String appMode = AppLockManager.INSTANCE.getModeName();
            boolean shouldNotify = (appMode == null && fileMode == null) || (appMode != null && appMode.equals(fileMode));
            if (shouldNotify) {
                notifyFileAdded(info.getDestdir_id(), filePath);
                notifyDirectoryCountChanged(info.getDestdir_id());
            }
        }
        return success;
    }

    /**
     * 同步单个文件。
     */
    public boolean upsert(ContentResolver contentResolver, HiddenFileInfo info, boolean isNotify) {
        // toContentValues with isRemote false writes _data, may fill an empty src_path on info
        // itself, and stamps the current app mode. A local upsert therefore stores the row under
        // the mode active now, not under info.getMode().
        ContentValues contentValues = toContentValues(info, false);
        boolean saved;
        // Existence is decided by file_id alone, across all modes. An empty or null file id counts
        // as absent, so such an info is always inserted.
        boolean isExist = existsByFileId(contentResolver, info.getFileId());
        if (isExist) {
            // On update, created_time stays as stored and only updated_time is refreshed.
            contentValues.put("updated_time", String.valueOf(System.currentTimeMillis()));
            AppUtils.logTagged(tag, "Data exist. Process with update uid=" + info.getUid() + " path=" + info.getPath() + " mode=" + info.getMode());
            int updated = contentResolver.update(hiddenFileUri, contentValues, "file_id = ? ", new String[]{info.getFileId()});
            saved = updated > 0;
        } else {
            // On insert, both timestamps take the info's created time, so a new row starts with
            // created equal to updated.
            contentValues.put("created_time", info.getCreated_time());
            contentValues.put("updated_time", info.getCreated_time());
            AppUtils.logTagged(tag, "Data not exist. Process with insert mode=" + info.getMode());
            Uri uri = contentResolver.insert(hiddenFileUri, contentValues);
            saved = uri != null;
        }

        // The resolver notification is sent whenever isNotify is set, even if the write failed.
        if (isNotify) {
            contentResolver.notifyChange(hiddenFileUri, null, false);
            if (saved) {
                String appMode = AppLockManager.INSTANCE.getModeName();
                // The mode is read back from the values just built. For a local upsert that is the
                // app mode read moments earlier, so in the usual case it equals appMode.
                String fileMode = contentValues.getAsString("mode");
                boolean shouldNotify = (appMode == null && fileMode == null) || (appMode != null && appMode.equals(fileMode));
                if (shouldNotify) {
                    // Updating an existing row only changes the folder count, so onFileAdded is
                    // kept for rows that were newly inserted.
                    if (!isExist) {
                        notifyFileAdded(info.getDestdir_id(), info.getPath());
                    }
                    notifyDirectoryCountChanged(info.getDestdir_id());
                }
            }
        }

        if (saved) {
            AppUtils.logTagged(tag, " insert/update success");
        } else {
            AppUtils.logTagged(tag, " insert/update failed for fileId: " + info.getFileId());
        }
        return saved;
    }

    /**
     * 批量同步云端文件。
     */
    public boolean syncBatch(ContentResolver contentResolver, List<HiddenFileInfo> infos) {
        // An empty list, as judged by AppUtils.isListEmpty, returns false without sending any
        // notification.
        if (AppUtils.isListEmpty(infos)) {
            return false;
        }

        // Distinct dest_dir ids of saved rows whose mode matches appMode. Their count callbacks
        // are sent once each after the loop.
        List<String> listener = new ArrayList<>();
        // The app mode is read once before the loop, so every item in the batch is compared
        // against the same value.
        String appMode = AppLockManager.INSTANCE.getModeName();
        boolean allSaved = true;

        for (HiddenFileInfo info : infos) {
            // isRemote true keeps each item's own mode and src_path and leaves _data out of the
            // values. An update therefore keeps the row's existing local path.
            ContentValues contentValues = toContentValues(info, true);

            boolean saved;
            if (existsByFileId(contentResolver, info.getFileId())) {
                contentValues.put("updated_time", String.valueOf(System.currentTimeMillis()));
                int updated = contentResolver.update(hiddenFileUri, contentValues, "file_id = ? ", new String[]{info.getFileId()});
                saved = updated > 0;
                AppUtils.logTagged(tag, "Cloud Sync: Data exists. Updating fileId: " + info.getFileId() + " with mode: " + info.getMode());
            } else {
                contentValues.put("created_time", info.getCreated_time());
                contentValues.put("updated_time", info.getCreated_time());
                Uri uri = contentResolver.insert(hiddenFileUri, contentValues);
                saved = uri != null;
                AppUtils.logTagged(tag, "Cloud Sync: Data not exist. Inserting fileId: " + info.getFileId() + " with mode: " + info.getMode());
            }


            // A failed item turns the result false, but the loop goes on with the rest and nothing
            // is rolled back.
            if (!saved) {
                AppUtils.logTagged(tag, "Cloud Sync: Failed operation for fileId: " + info.getFileId());
                allSaved = false;
            }
            String fileMode = info.getMode();
            boolean shouldNotify = (appMode == null && fileMode == null) || (appMode != null && appMode.equals(fileMode));
            // Example: saved items for folders A, A and B, all in the current mode, give one count
            // callback for A and one for B. Items with an empty folder are skipped.
            if (saved && shouldNotify && !TextUtils.isEmpty(info.getDestdir_id()) && !listener.contains(info.getDestdir_id())) {
                listener.add(info.getDestdir_id());
            }
        }

        // Sent once per batch whatever happened to the items. Synced rows never cause onFileAdded,
        // only count callbacks.
        contentResolver.notifyChange(hiddenFileUri, null, false);
        for (String dir : listener) {
            notifyDirectoryCountChanged(dir);
        }

        return allSaved;
    }


    /**
     * 将 HiddenFileInfo 转换为 ContentValues
     *
     * @param fileInfo HiddenFileInfo
     * @param isRemote 是否为云端拉取的数据
     * @return ContentValues
     */
    public ContentValues toContentValues(HiddenFileInfo fileInfo, boolean isRemote) {
        // Builds the column map used by upsert and syncBatch. It has a side effect on fileInfo
        // when src_path has to be generated.
        ContentValues values = new ContentValues();

        // 基础字段
        values.put("uid", fileInfo.getUid());
        // _data is left out for remote data, so a sync update cannot overwrite a local path.
        if (!isRemote) {
            values.put("_data", fileInfo.getPath());
        }
        values.put("bucket_display_name", fileInfo.getSrc_dir()); // 当前文件夹
        values.put("dest_dir", fileInfo.getDestdir_id()); // 目标文件夹
        values.put("format", fileInfo.getFormat());
        values.put("type", fileInfo.getType());
        values.put("state", fileInfo.getState());
        // For local data with no src_path, a path is built in the camera directory from
        // System.nanoTime and the format. For example, format "jpg" gives <camera
        // dir>/123456789.jpg. The path is written back into fileInfo before being stored, and only
        // the path string is made, no file.
        if (TextUtils.isEmpty(fileInfo.getSrc_path()) && !isRemote) {
            // 如果src_path为空，则用 nanoTime 生成一个新的路径
            File directory = new File(AppUtils.getCameraDirectory(SneakerApplication.getInstance()));
            File newFile = new File(directory, System.nanoTime() + "." + fileInfo.getFormat());
            fileInfo.setSrc_path(newFile.getAbsolutePath());
        }
        // 加密字段
        values.put("src_path", fileInfo.getSrc_path());
        values.put("file_id", fileInfo.getFileId());
        // The boolean is stored as 1 or 0, which fromCursor reads back with == 1.
        values.put("is_encrypted", fileInfo.isEncrypted() ? 1 : 0);
        values.put("file_name", fileInfo.getFileName());
        values.put("file_size", fileInfo.getFileSize());
        values.put("md5", fileInfo.getMd5());
        values.put("url", fileInfo.getUrl());
        values.put("thumb_url", fileInfo.getThumbUrl());
        values.put("encrypt_key", fileInfo.getEncryptKey());
        // 如果从云端拉取的数据则存文件自身的 mode

        if (!isRemote) {
            // Local writes take the mode active right now and ignore fileInfo.getMode().
            values.put("mode", AppLockManager.INSTANCE.getModeName());
        } else {
            values.put("mode", fileInfo.getMode());
        }

        String modeToStore = values.getAsString("mode"); // 从 ContentValues 获取以确认
        new StringBuilder().append("hidden info to ContentValues: mode=").append(modeToStore).append(", fileId=").append(fileInfo.getFileId());

        return values;
    }

    /**
     * 从游标封装对象
     *
     * @param cursor cursor
     * @return HiddenFileInfo
     */
    public HiddenFileInfo fromCursor(Cursor cursor) {

        // Reads the row the cursor already points at, so the caller must position it.
        // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks any of
        // these columns; the query methods here pass a null projection, which returns all columns.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String format = cursor.getString(cursor.getColumnIndexOrThrow("format"));
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String srcDir = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
        String destDir = cursor.getString(cursor.getColumnIndexOrThrow("dest_dir"));
        String createdTime = cursor.getString(cursor.getColumnIndexOrThrow("created_time"));
        String updatedTime = cursor.getString(cursor.getColumnIndexOrThrow("updated_time"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        String srcPath = cursor.getString(cursor.getColumnIndexOrThrow("src_path"));
        int isEncryptedInt = cursor.getInt(cursor.getColumnIndexOrThrow("is_encrypted"));
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
        String md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb_url"));
        String objectId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
        String encryptKey = cursor.getString(cursor.getColumnIndexOrThrow("encrypt_key"));

        // Use getColumnIndex for mode as the column may be missing
        String mode = null;
        int modeColumnIndex = cursor.getColumnIndex("mode");
        if (modeColumnIndex != -1) {
            mode = cursor.getString(modeColumnIndex);
        }


        HiddenFileInfo info = new HiddenFileInfo();
        info.setUid(uid); // 创建者
        info.setFormat(format);
        info.setSrc_dir(srcDir); // 文件夹名称
        info.setSrc_path(srcPath);
        info.setPath(path); // 私有路径
        info.setType(type);
        info.setDestdir_id(destDir); // 存放地址
        info.setCreated_time(createdTime);
        info.setState(state);
        info.setUpdate_time(updatedTime);

        info.setEncrypted(isEncryptedInt == 1); // SQLite 中 Boolean 以 INTEGER 存储 (1为true, 0为false)
        info.setFileName(fileName);
        info.setFileSize(fileSize);
        info.setMd5(md5);
        info.setUrl(url);
        info.setThumbUrl(thumbUrl);
        info.setFileId(objectId);
        info.setEncryptKey(encryptKey);
        info.setMode(mode); // Set the mode field

        return info;
    }

    /**
     * 分页查询文件
     *
     * @param page  page
     * @param limit limit
     * @return HiddenFileInfo 列表
     */
    public List<HiddenFileInfo> queryPage(ContentResolver contentResolver, int page, int limit) {
        // page is 1-based: page 1 with limit 20 gives " limit 20 offset 0", and page 3 gives
        // offset 40. The limit and offset clause rides on the sortOrder argument.
        String order = "created_time DESC";
        String offset = " limit " + limit + " offset " + (page - 1) * limit;
        String sort = order + offset;

        Cursor cursor = contentResolver.query(hiddenFileUri, null, null, null, sort);
        List<HiddenFileInfo> infos = new ArrayList<>();
        try {
            // No mode or state filter is applied. The file check below runs after paging, so a
            // page can hold fewer than limit items.
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " cursor is not null ");
                while (cursor.moveToNext()) {
                    HiddenFileInfo info = fromCursor(cursor);
                    // Keeps a row that has no local path but a url, or one whose path
                    // AppUtils.isNonEmptyFile accepts. A row with neither is dropped.
                    if (TextUtils.isEmpty(info.getPath()) && !TextUtils.isEmpty(info.getUrl())) {
                        infos.add(info);
                    } else if (!TextUtils.isEmpty(info.getPath()) && AppUtils.isNonEmptyFile(info.getPath())) {
                        infos.add(info);
                    }
                }
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }


    /**
     * 分配文件夹给数据库中无文件夹的记录。
     * 使用场景：系统创建好新的私有文件夹时调用，将文件数据库中未分配文件夹的记录重新归档到指定的新文件夹。
     *
     * @param resolver   ContentResolver，用于访问 ContentProvider。
     * @param newDir 新的文件夹 ID。
     * @param isNotify 是否在数据库操作后通知 UI 更新。
     * @return 是否有记录被更新。
     */
    public boolean assignDestDirToOrphans(ContentResolver resolver, String newDir, boolean isNotify) {
        // Every row with a null dest_dir, in any mode and state, is moved into newDir.
        ContentValues values = new ContentValues();
        // 设置新的文件夹 ID
        values.put("dest_dir", newDir);
        values.put("updated_time", String.valueOf(System.currentTimeMillis()));
        // The mode is overwritten as well, so orphans stored under another mode or none join the
        // current mode.
        values.put("mode", AppLockManager.INSTANCE.getModeName());
        // 选择条件：文件夹 ID 为 null 的记录
        String selection = "dest_dir" + " is null ";
        // 确保只更新文件夹为 null 的记录，不影响已有文件夹的记录
        int updated = resolver.update(hiddenFileUri, values, selection, null);
        boolean updateSuccess = updated > 0;

        if (isNotify) {
            resolver.notifyChange(hiddenFileUri, null, false); // 通知整个 URI 的变化
            // 通知新文件夹的计数变化
            notifyDirectoryCountChanged(newDir);
        }
        return updateSuccess;
    }


    /**
     * 查询当前模式下有效的隐藏文件列表（state=1）。
     */
    public List<HiddenFileInfo> queryReadyByDestDir(ContentResolver resolver, String destdir) {
        // andModeCondition puts the mode value into the SQL text, so selectionArgs only fills the
        // two placeholders: folder, then "1".
        String selection = andModeCondition("dest_dir" + " = ? AND " + "state" + " = ? ");
        String[] selectionArgs = new String[]{destdir, String.valueOf(1)};

        Cursor cursor = resolver.query(hiddenFileUri, null, selection, selectionArgs, null);
        List<HiddenFileInfo> infos = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    infos.add(fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 查询已删除的文件列表（state=-1）。
     */
    public List<HiddenFileInfo> queryDeletedFiles(ContentResolver resolver) {
        // Rows of the current mode with state -1, most recently changed first, since every state
        // change sets updated_time.
        String selection = andModeCondition("state" + " = ? ");
        String[] selectionArgs = new String[]{String.valueOf(-1)};
        Cursor cursor = resolver.query(hiddenFileUri, null, selection, selectionArgs, "updated_time" + " DESC");
        List<HiddenFileInfo> infos = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    infos.add(fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 加载器：已删除文件列表。
     */
    public CursorLoader createDeletedLoader(Context context) {
        // Same selection and order as queryDeletedFiles, run by a CursorLoader. The mode clause is
        // fixed when the loader is built, so a loader made under one mode keeps that filter until
        // a new one is created.
        String selection = andModeCondition("state" + " = ? ");
        String[] selectionArgs = new String[]{String.valueOf(-1)};
        return new CursorLoader(context, hiddenFileUri, null, selection, selectionArgs, "updated_time" + " DESC");
    }


    /**
     * 加载器：某个文件夹中所有类型的有效文件（当前模式），按创建时间倒序。
     */
    public CursorLoader createCursorLoader(Context context, String destdir) {
        // Arguments follow placeholder order: state first, then folder.
        String selection = andModeCondition("state" + " = ? AND " + "dest_dir" + " = ? ");
        String[] selectionArgs = new String[]{String.valueOf(1), destdir};
        return new CursorLoader(context, hiddenFileUri, null, selection, selectionArgs, "created_time" + " DESC");
    }

    /**
     * 根据文件夹查询类型为 2 的有效文件
     *
     * @param context context
     * @param destdir 文件夹，为空时不按文件夹过滤
     * @return CursorLoader
     */
    public CursorLoader createLoaderByDestDir(Context context, String destdir) {
        String sort = "created_time" + " DESC";
        String selection = null;
        String[] selectionArgs;
        // An empty or null destdir drops the folder clause, so type 2 ready rows from every folder
        // in the current mode are listed.
        if (TextUtils.isEmpty(destdir)) {
            selection = "state" + " = ? AND " + "type" + " = ? ";
            selectionArgs = new String[]{String.valueOf(1), String.valueOf(2)};
        } else {
            selection = "state" + " = ? AND " +
                    "type" + " = ? ";
            selection += " AND " + "dest_dir" + " = ? ";
            selectionArgs = new String[]{String.valueOf(1), String.valueOf(2), destdir};
        }
        // 根据当前模式过滤
        selection = andModeCondition(selection);

        // The current-mode clause has been added to both branches, and the sort puts the newest
        // created rows first.
        return new CursorLoader(context, hiddenFileUri, null, selection, selectionArgs, sort);
    }

    /**
     * Loader over the ready images (type 1) of one album, or of all albums when dirId is empty,
     * newest first; the older image picker's private mode.
     */
    public CursorLoader createImageCursorLoader(Context context, String[] projection, String dirId) {
        // Images are type 1 and ready rows are state 1, hence the two "1" arguments.
        String selection = "state = ? AND type = ? ";
        String[] selectionArgs = new String[]{String.valueOf(1), String.valueOf(1)};
        if (!TextUtils.isEmpty(dirId)) {
            selection += " AND dest_dir = ? ";
            // The whole argument array is replaced rather than extended, so it matches the three
            // placeholders.
            selectionArgs = new String[]{String.valueOf(1), String.valueOf(1), dirId};
        }
        // projection is passed straight through; a null projection returns every column.
        return new CursorLoader(context, hiddenFileUri, projection, andModeCondition(selection), selectionArgs, "created_time DESC");
    }

    /**
     * 按路径精确查询记录（不依赖当前模式）。
     */
    public HiddenFileInfo queryByPath(ContentResolver resolver, String path) {
        // 按照路径查询基本信息，与当前模式无关
        String sqlClause = "_data" + " = ? ";
        // Path-only match. If rows of different modes share the path, the first row returned is
        // used, and its mode then decides which row deleteByPath, markDeletedByPath, moveByPath
        // and restoreByPath change.
        Cursor cursor = resolver.query(hiddenFileUri, null, sqlClause, new String[]{path}, null);
        try {
            if (cursor != null) {
                AppUtils.logTagged(tag, " cursor is not null ");
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return fromCursor(cursor);
                }
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
            }
        } catch (Exception e) {
            // Errors here are printed to the stack trace, not sent to CrashReporter, and the
            // method falls through to return null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null covers no matching row, a null cursor and a failure alike.
        return null;
    }

    /**
     * 查询所有文件，只保留有云端地址或本地文件有效的记录。
     */
    public List<HiddenFileInfo> queryAll(ContentResolver resolver) {
        // Reads every row of every mode and state, newest created first. It then keeps only rows
        // with a url and no path, or with a local file that passes the non-empty check, the same
        // rule as queryPage.
        String sort = "created_time" + " DESC";
        Cursor cursor = resolver.query(hiddenFileUri, null, null, null, sort);
        List<HiddenFileInfo> infos = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " cursor is not null ");
                while (cursor.moveToNext()) {
                    HiddenFileInfo info = fromCursor(cursor);

                    // 判断是否存在，排除空值文件
                    if (TextUtils.isEmpty(info.getPath()) && !TextUtils.isEmpty(info.getUrl())) {
                        infos.add(info);
                    } else if (!TextUtils.isEmpty(info.getPath()) && AppUtils.isNonEmptyFile(info.getPath())) {
                        infos.add(info);
                    }
                }
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Counts through queryAll, so it loads every row and checks files on disk. The total includes
     * deleted rows and all modes but leaves out rows dropped by the file check.
     */
    public int countAll(ContentResolver resolver) {
        return queryAll(resolver).size();
    }

    public int countByDestDir(ContentResolver resolver, String destdir) {
        // Only _data is projected because only the row count is used.
        String selection = "dest_dir" + " = ? AND " + "state" + " = ? ";
        String[] select = new String[]{destdir, String.valueOf(1)};
        selection = andModeCondition(selection);
        Cursor cursor = resolver.query(hiddenFileUri, new String[]{"_data"}, selection, select, null);
        int fileSize;
        try {
            if (cursor != null) {
                //Count the number of files
                AppUtils.logTagged(tag, " cursor is not null ");
                fileSize = cursor.getCount();
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
                // A null cursor or a failure gives 0, the same result as an empty folder.
                return 0;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }

    public boolean existsByFileId(ContentResolver resolver, String fileId) {
        // Empty ids return false without a query, which makes upsert and syncBatch insert such
        // items.
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }
        // No mode or state filter, so a deleted row or a row under another mode still counts as
        // existing.
        Cursor cursor = resolver.query(hiddenFileUri, null, "file_id = ? ", new String[]{fileId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * 根据fileId查询文件信息
     */
    public HiddenFileInfo queryByFileId(ContentResolver resolver, String fileId) {
        // No mode or state filter: the first row with this file_id is returned. The result is null
        // when there is none or the query fails.
        String sqlClause = "file_id" + " = ? ";
        Cursor cursor = resolver.query(hiddenFileUri, null, sqlClause, new String[]{fileId}, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据 url 查询文件信息
     */
    public HiddenFileInfo queryByUrl(ContentResolver resolver, String url) {
        // Exact url match across all modes and states. Only the first matching row is returned.
        Cursor cursor = resolver.query(hiddenFileUri, null, "url = ? ", new String[]{url}, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据 thumb_url 查询文件信息
     */
    public HiddenFileInfo queryByThumbUrl(ContentResolver resolver, String thumbUrl) {
        // Exact thumb_url match across all modes and states. Only the first matching row is
        // returned.
        Cursor cursor = resolver.query(hiddenFileUri, null, "thumb_url = ? ", new String[]{thumbUrl}, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据用户ID (UID) 查询所有相关的隐藏文件，不依赖当前模式。
     *
     * @param uid 要查询的用户 ID。
     * @return 包含所有匹配用户ID文件的 HiddenFileInfo 列表。
     */
    public List<HiddenFileInfo> queryByUid(ContentResolver resolver, String uid) {
        List<HiddenFileInfo> hiddenFileList = new ArrayList<>();
        // An empty or null uid returns the empty list, not null, without querying.
        if (TextUtils.isEmpty(uid)) {
            Log.w(tag, "queryHiddenFilesByUid called with empty or null uid.");
            return hiddenFileList;
        }
        // 直接按照 UID 查询，不添加当前模式的过滤条件，以便获取所有相关文件
        String selection = "uid" + " = ?";
        String[] selectionArgs = {uid};
        String sortOrder = "created_time" + " DESC"; // 按照创建时间降序排列

        Cursor cursor = resolver.query(hiddenFileUri, null, selection, selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, "queryHiddenFilesByUid: Found " + cursor.getCount() + " files for uid: " + uid);
                while (cursor.moveToNext()) {
                    hiddenFileList.add(fromCursor(cursor));
                }
            } else {
                AppUtils.logTagged(tag, "queryHiddenFilesByUid: No files found for uid: " + uid + " or cursor is null.");
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying hidden files by UID: " + uid, e);
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hiddenFileList;
    }


    /**
     * 获取 url 不为空的隐藏文件数量。
     *
     * @param resolver ContentResolver
     * @return  number
     */
    public int countWithUrl(ContentResolver resolver) {
        int fileSize = 0;
        // A url counts when it is not NULL and not the empty string; the empty string is passed as
        // an argument.
        String selection2 = "url" + " IS NOT NULL AND " + "url" + " != ? ";
        String[] select = new String[]{""};
        // The current-mode clause is added, so only rows of this mode are counted, in any state.
        selection2 = andModeCondition(selection2);

        Cursor cursor = resolver.query(hiddenFileUri, new String[]{"_data"}, selection2, select, null);
        try {
            if (cursor != null) {
                fileSize = cursor.getCount();
            } else {
                fileSize = 0;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }

    /**
     * Counts ready rows of the current mode in destdir that have no url yet. An empty or null
     * destdir returns 0 without a query.
     */
    public int countUnsyncedByDestDir(ContentResolver resolver, String destdir) {
        int count = 0;
        if (TextUtils.isEmpty(destdir)) {
            return 0;
        }

        // 查询条件：文件夹 ID 匹配 AND 状态为 1 AND URL 为 NULL 或空
        String selection = "dest_dir" + " = ? AND "
                + "state" + " = ? AND ( "
                + "url" + " IS NULL OR "
                + "url" + " = ? )";

        // Arguments follow placeholder order: folder, state 1, then the empty string for the url
        // test. The parentheses around the url test keep its OR inside, so the mode clause added
        // next applies to both url cases.
        String[] selectionArgs = new String[]{
                destdir,
                String.valueOf(1),
                ""
        };

        // 根据当前模式过滤
        selection = andModeCondition(selection);

        Cursor cursor = resolver.query(hiddenFileUri, null, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying unsynced files count: " + e.getMessage());
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int countByPathContaining(ContentResolver resolver, String fileId) {
        // The argument is wrapped in % wildcards for LIKE, so "abc" matches any _data containing
        // it, such as /x/abc.jpg. A % or _ inside fileId also acts as a wildcard.
        String path = "%" + fileId + "%";
        String selection = "_data" + " like ?";
        String[] select = new String[]{path};
        selection = andModeCondition(selection);

        // Counts matching rows of the current mode in any state; a null cursor gives 0.
        Cursor cursor = resolver.query(hiddenFileUri, null, selection, select, null);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    public List<HiddenFileInfo> queryLocalOnly(ContentResolver resolver) {
        List<HiddenFileInfo> hiddenFileList = new ArrayList<>();
        // Unlike countLocalOnly, this query adds no mode filter. It returns ready rows without a
        // url from every mode, so its size can exceed countLocalOnly.
        String selection = "(" + "url" + " is null or "
                + "url" + " = '')  AND "
                + "state" + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(1)};
        Cursor cursor = resolver.query(hiddenFileUri, null, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        hiddenFileList.add(fromCursor(cursor));
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hiddenFileList;
    }


    public int countLocalOnly(ContentResolver resolver) {
        int fileSize = 0;
        // The url test is wrapped in parentheses so the state and mode clauses apply to both url
        // cases.
        String selection = "(" + "url" + " IS NULL OR "
                + "url" + " = ? ) AND "
                + "state" + " = ? ";
        String[] selectionArgs = new String[]{"",
                String.valueOf(1)};
        selection = andModeCondition(selection);
        Cursor cursor = resolver.query(hiddenFileUri, new String[]{"_data"}, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                fileSize = cursor.getCount();
            } else {
                fileSize = 0;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }


    /**
     * Returns the _data of the newest ready row in destdir for the current mode, or "" when there
     * is none, the cursor is null or the query fails.
     */
    public String getLatestSrcPath(ContentResolver resolver, String destdir) {
        String srcPath = "";
        String selection = "dest_dir" + " = ? AND "
                + "state" + " = ? ";
        String[] selectionArgs = new String[]{destdir,
                String.valueOf(1)};
        selection = andModeCondition(selection);

        // "limit 1" rides on the sort order so only the newest row is fetched.
        String orderBy = "created_time" + " DESC limit 1";
        Cursor cursor = resolver.query(hiddenFileUri, new String[]{"_data"}, selection, selectionArgs, orderBy);
        try {
            if (cursor != null) {
                AppUtils.logTagged(tag, " cursor is not null ");
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String columnValue = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    AppUtils.logTagged(tag, " src path=" + columnValue);
                    srcPath = columnValue;
                }
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return srcPath;
    }

    private static String currentModeSelection() {
        String mode = AppLockManager.INSTANCE.getModeName();
        // With no mode set, the clause matches SQL NULL or the stored text 'null'. Otherwise the
        // mode is put into the SQL as a quoted literal through sqlEscapeString; for example, mode
        // work gives "mode = 'work'", and a quote inside the mode is doubled.
        return mode == null ? "(" + "mode" + " IS NULL OR " + "mode" + " = 'null') " : "mode" + " = " + DatabaseUtils.sqlEscapeString(mode) + " ";
    }

    private static String andModeCondition(String baseSelection) {
        String modeSel = currentModeSelection();
        // A null or empty base returns only the mode clause; otherwise it is joined with AND. For
        // example, "state = ? " becomes "state = ?  AND mode = 'work' ". A base with a top-level
        // OR must be in parentheses, since AND binds tighter than OR.
        if (TextUtils.isEmpty(baseSelection)) {
            return modeSel;
        }
        return baseSelection + " AND " + modeSel;
    }
}
