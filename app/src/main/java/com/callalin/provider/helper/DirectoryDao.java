package com.callalin.provider.helper;

import android.app.Application;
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
import com.callalin.provider.domain.DirectoryInfo;
import com.callalin.provider.domain.HiddenFileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import contract.DirectoryContract;
import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.MmkvPrefs;

/**
 * dao for directory. It is responsible for dir inserting, dir updating, refreshing
 * the file count and the cover when files change, logical deleting for dir and so on.
 * Dirs are stored in the DB, and each file belongs to a dir.
 */

public class DirectoryDao implements HiddenDBHelper.DataChangeListener {
    private final String tag = this.getClass().getSimpleName();


    private static final Uri DIRECTORY_URI = DirectoryContract.CONTENT_URI;
    private static volatile DirectoryDao instance = null;
    private static final Object instanceLock = new Object();

    /**
     * Runs once, from getInstance. From then on, change notifications from HiddenDBHelper reach
     * the callbacks at the end of this class.
     */
    private DirectoryDao() {
        // Register as a data change listener
        HiddenDBHelper.getInstance().addDataChangeListener(this);
    }


    /**
     * Helper method to add mode filter to any query
     * 
     * @param baseSelection The base selection criteria
     * @return The modified selection criteria with mode filter
     */
    private static String withModeFilter(String baseSelection) {
        String modeFilter = buildModeSelection();
        if (TextUtils.isEmpty(baseSelection)) {
            return modeFilter;
        } else {
            // The base is joined without parentheses, so any top-level OR in it must already be
            // parenthesised by the caller, as the root-folder condition is.
            return baseSelection + " AND " + modeFilter;
        }
    }



    /**
     * Every call takes the lock, so only one instance is ever created and it registers itself with
     * HiddenDBHelper exactly once.
     */
    public static DirectoryDao getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new DirectoryDao();
            }
        }

        return instance;
    }

    /**
     * Builds the selection matching the current mode; without a mode, entries with no mode match.
     */
    private static String buildModeSelection() {
        String mode = AppLockManager.INSTANCE.getModeName();
        if (mode == null) {
            // Without a mode, rows whose mode is NULL, empty or the text 'null' all count as
            // having no mode. The parentheses keep the OR grouped when " AND " joins this to a
            // base selection.
            return "(mode IS NULL OR mode = '' OR mode = 'null') ";
        }
        // The mode is written into the SQL as an escaped literal rather than a "?" placeholder, so
        // callers' selectionArgs keep their positions and need no extra entry.
        return "mode = " + DatabaseUtils.sqlEscapeString(mode) + " ";
    }

    /**
     * No mode or state filter is applied, so deleted rows match too. With several rows per dir_id
     * and no sort order, which row comes first is unspecified. Returns null when there is no row
     * or the read fails.
     */
    public DirectoryInfo queryDirById(ContentResolver resolver, String dirId) {
        String selection = "dir_id = ? ";
        String[] selectionArgs = {dirId};
        Cursor cursor =
                resolver.query(DIRECTORY_URI, null, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " queryFolderById cursor is not null "
                        + "for " + "dirId " + dirId);

                if (cursor.moveToFirst()) {
                    return cursorToDirectoryInfo(cursor);
                }
            } else {
                AppUtils.logTagged(tag, " queryFolderById cursor is null or "
                        + "empty " + "for " + "dirId " + dirId);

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

    public void notifyDirectoryChanged(ContentResolver resolver) {
        resolver.notifyChange(DIRECTORY_URI, null);
    }

    public boolean updateFileCount(ContentResolver contentResolver, String dirId, int count,
                                   boolean isNeedNotifyChange) {
        String selection = "dir_id = ?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_count", count);
        String[] selectionArgs = {dirId};

        // Update the directory count regardless of mode
        int rowsUpdated = contentResolver.update(DIRECTORY_URI, contentValues, selection,
                selectionArgs);
        boolean result = rowsUpdated > 0;

        AppUtils.logTagged(tag,
                " update count " + "result for dirId " + dirId + " (all modes): " + result);

        if (isNeedNotifyChange) {
            contentResolver.notifyChange(DIRECTORY_URI, null);
        }

        return result;
    }

    public boolean updateDirState(ContentResolver resolver, String dirId, int state, boolean isNeedNotifyChange) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("updated_date", System.currentTimeMillis());

        // No mode condition, so the entries of all modes are updated
        String whereClause = "dir_id = ?";
        String[] whereArgs = new String[]{dirId};

        int rowsAffected = resolver.update(DIRECTORY_URI, values, whereClause, whereArgs);
        AppUtils.logTagged(tag, "updateDirState for dir " + dirId + " (all modes) to state " +
                state + ". Result count: " + rowsAffected);
        if (isNeedNotifyChange) {
            resolver.notifyChange(DIRECTORY_URI, null);
        }
        return rowsAffected > 0;
    }

    /**
     * Updates directory state for a specific directory associated with a user.
     *
     * @param resolver        Content resolver for database operations.
     * @param dirId           The directoryId of the directory to update.
     * @param uid             The UID of the user associated with the directory.
     * @param state           The new state.
     * @param isNeedNotifyChange Whether to notify changes to observers.
     * @return true if at least one row was affected, false otherwise.
     */
    public boolean updateDirStateByUidAndDirId(ContentResolver resolver, String dirId, String uid, int state, boolean isNeedNotifyChange) {
        // Returns false without touching the database when either key is empty.
        if (TextUtils.isEmpty(dirId) || TextUtils.isEmpty(uid)) {
            Log.w(tag, "updateDirStateByUidAndDirId called with empty dirId or uid.");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("updated_date", System.currentTimeMillis());

        String whereClause = "dir_id = ? AND uid = ?";
        String[] whereArgs = new String[]{dirId, uid};

        int rowsAffected = resolver.update(DIRECTORY_URI, values, whereClause, whereArgs);
        // Observers are notified even when no row was updated.
        if (isNeedNotifyChange) {
            resolver.notifyChange(DIRECTORY_URI, null);
        }
        AppUtils.logTagged(tag, "updateDirStateByUidAndDirId for dir " + dirId + ", user " + uid + " to state " + state + ". Result count: " + rowsAffected);
        return rowsAffected > 0;
    }


    public boolean updateDirSyncState(ContentResolver resolver, String dirId, String uid, int state, boolean isNeedNotifyChange) {
        ContentValues values = new ContentValues();
        values.put("sync_to_cloud", state);
        // uid is overwritten for every row of this dir_id, in all modes, together with the sync
        // flag.
        values.put("uid", uid);
        values.put("updated_date", System.currentTimeMillis());

        // No mode condition, so the entries of all modes are updated
        String whereClause = "dir_id = ?";
        String[] whereArgs = new String[]{dirId};

        int rowsAffected = resolver.update(DIRECTORY_URI, values, whereClause, whereArgs);
        AppUtils.logTagged(tag, "updateDirSyncState for dir " + dirId + " to state " +
                state + ". Result count: " + rowsAffected);
        if (isNeedNotifyChange) {
            resolver.notifyChange(DIRECTORY_URI, null);
        }
        return rowsAffected > 0;
    }


    public boolean updateCoverPath(ContentResolver contentResolver, String dirId,
                                   String coverPath, boolean isNeedNotify) {
        String selection = "dir_id = ?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("cover_path", coverPath);
        String[] selectionArgs = {dirId};

        // Update the cover path regardless of mode
        int rowsUpdated = contentResolver.update(DIRECTORY_URI, contentValues, selection,
                selectionArgs);
        boolean result = rowsUpdated > 0;

        AppUtils.logTagged(tag,
                " update cover " + "result for dirId " + dirId + " (all modes): " + result);

        if (isNeedNotify) {
            contentResolver.notifyChange(DIRECTORY_URI, null);
        }

        return result;
    }


    /**
     * Update directory lock status and password 
     * 
     * @param contentResolver  Content resolver
     * @param dirId            Directory ID
     * @param lockState        password, empty to unlock
     * @param isNeedNotify     True to notify changes
     */
    public void updateDirPassword(ContentResolver contentResolver,
                                  String dirId,
                                  String lockState,
                                  boolean isNeedNotify) {
        String selection = "dir_id = ? ";
        AppUtils.logTagged(tag, "update DirectoryLock for dirId: " + dirId);
 
        ContentValues contentValues = new ContentValues();
        contentValues.put("dir_password", lockState);
        // A null or empty password stores is_locked 0. The password value is written as given,
        // including null or empty.
        contentValues.put("is_locked", !TextUtils.isEmpty(lockState) ? 1 : 0);    // Set lock status based on password existence

        String[] selectionArgs = {dirId};
 
        int rowsUpdated = contentResolver.update(DIRECTORY_URI, contentValues, selection, selectionArgs);
        boolean result = rowsUpdated > 0;
 
        AppUtils.logTagged(tag, " update password result = " + result);

        if (isNeedNotify) {
            contentResolver.notifyChange(DIRECTORY_URI, null);
        }
    }

    /**
     * Clears the saved cover url and refreshes the cover when the given file is the dir's cover
     *
     * @param info    the file
     * @param context Context
     */
    public void clearCoverIfMatches(HiddenFileInfo info, Context context) {
        // The saved cover URL is matched against the file's path, thumbnail and URL. On a match it
        // is cleared to "" and the cover is recomputed from the dir's latest file.
        String coverUrl = getInstance().getCoverUrl(info.getDestdir_id());
        if (TextUtils.equals(coverUrl, info.getPath()) || TextUtils.equals(coverUrl, info.getThumbUrl())
                || TextUtils.equals(coverUrl, info.getUrl())) {
            getInstance().saveCoverUrl(info.getDestdir_id(), "");
            getInstance().updateDirectoryCover(context.getContentResolver(), info.getDestdir_id());
        }
    }


    /**
     *  Convert to content values
     * @param info The directory information to convert
     * @return ContentValues with all directory fields mapped
     */
    public ContentValues toContentValues(DirectoryInfo info) {
        ContentValues values = new ContentValues();
        values.put("file_count", info.getFileCount());
        values.put("dir_id", info.getDirId());
        values.put("dir_name", info.getDirectoryName());
        values.put("state", info.getState());
        values.put("dir_password", info.getDirPassword());
        values.put("dir_type", info.getDirectoryType());
        values.put("uid", info.getUid());
        values.put("sync_to_cloud", info.isSyncToCloud() ? 1 : 0);
        values.put("is_locked", info.isLocked() ? 1 : 0);
        values.put("mode", info.getMode());
        values.put("parent_dir_id", info.getParentDirId());
        return values;
    }

    /**
     *  Query all folders in every state and mode
     * @param contentResolver Content resolver
     * @return List of all folders
     */
    public List<DirectoryInfo> queryAllFolders(ContentResolver contentResolver) {
        // Neither state nor mode is filtered, so deleted directories and those of every mode are
        // returned. SQLite reads \"\" as the empty string when no column has that name.
        String selection = "dir_id IS NOT NULL AND dir_id != \"\"";
        Cursor cursor =
                contentResolver.query(DIRECTORY_URI, null, selection, null, "created_date ASC");
        List<DirectoryInfo> directoryInfos = new ArrayList<>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag,
                        " queryAllFolderAllStates cursor " + "is " + "not null " + "for current mode");


                while (cursor.moveToNext()) {
                    directoryInfos.add(cursorToDirectoryInfo(cursor));
                }
            } else {
                AppUtils.logTagged(tag,
                        " queryAllFolderAllStates cursor " + "is " + "null or empty " + "for current mode");

            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return directoryInfos;
    }
    /**
     * Inserts the directory, or updates it if it already exists
     *
     * @param contentResolver Content resolver
     * @param directoryInfo   the directory
     * @param isNeedNotify    True to notify changes
     */
    public boolean insertOrUpdateDir(ContentResolver contentResolver, DirectoryInfo directoryInfo, boolean isNeedNotify) {
        return insertOrUpdateDirEntry(contentResolver, directoryInfo, isNeedNotify, true);
    }

    public boolean insertOrUpdateDirEntry(ContentResolver contentResolver, DirectoryInfo directoryInfo, boolean isNeedNotify, boolean allowInsert) {
        boolean opResult;
        String currentMode = directoryInfo.getMode();

        DirectoryInfo existingEntry = queryDirById(contentResolver, directoryInfo.getDirId());
        // The lookup ignores mode, but the update below only matches rows of this entry's mode. A
        // dir_id that exists only under another mode therefore updates no rows, inserts nothing
        // and returns false.
        boolean entryExistsForCurrentModeOrGlobalIfInsertAllowed = (existingEntry != null);

        ContentValues contentValues = toContentValues(directoryInfo);
        new StringBuilder().append("insertOrUpdateDir: directory info ").append(directoryInfo).append(", specific entry exists: ").append(entryExistsForCurrentModeOrGlobalIfInsertAllowed);

        // Insert a new entry if the directory does not exist yet
        if (!entryExistsForCurrentModeOrGlobalIfInsertAllowed) {
            // Always set created_date when inserting a new record
            if (TextUtils.isEmpty(directoryInfo.getCreatedDate())) {
                contentValues.put("created_date", System.currentTimeMillis());
            } else {

                contentValues.put("created_date", directoryInfo.getCreatedDate());
            }
            if (TextUtils.isEmpty(directoryInfo.getUid())) {
                Log.w(tag, "Inserting directory without UID: " + directoryInfo.getDirId());
            }
            Uri insertedUri = contentResolver.insert(DIRECTORY_URI, contentValues);
            opResult = insertedUri != null;
            AppUtils.logTagged(tag, " insert new entry for mode " + currentMode + " result: " + opResult);
        } else {
            // Always set updated_date when updating an existing record
            contentValues.put("updated_date", System.currentTimeMillis());

            // Update the existing entry. Selection also includes mode.
            String selection = "dir_id = ? AND " + (currentMode == null ? "(mode IS NULL OR mode = '')" : "mode = ?");
            String[] selectionArgs = currentMode == null ? new String[]{directoryInfo.getDirId()} : new String[]{directoryInfo.getDirId(), currentMode};
            int updatedRows = contentResolver.update(DIRECTORY_URI, contentValues, selection, selectionArgs);
            opResult = updatedRows > 0;
            AppUtils.logTagged(tag, " update existing entry for mode " + currentMode + " result: " + opResult);
        }

        if (isNeedNotify) {
            contentResolver.notifyChange(DIRECTORY_URI, null, false);
        }

        if (opResult) {
            AppUtils.logTagged(tag, " insert or update success for mode " + currentMode);
        }

        return opResult;
    }

    /**
     *  Query active folders not yet synced to cloud
     * @param contentResolver Content resolver
     * @return List of all not uploaded folders
     *
     */
    public List<DirectoryInfo> queryNotUploadedFolders(ContentResolver contentResolver) {

        // The mode filter is not applied, so unsynced active dirs of every mode are returned.
        String selection = "sync_to_cloud = ? AND state = ? ";
        String[] selectionArgs = new String[]{"0", String.valueOf(1)};
        Cursor cursor =
                contentResolver.query(DIRECTORY_URI, null, selection, selectionArgs, null);
        List<DirectoryInfo> directoryInfos = new ArrayList<>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " queryNotUploadedFolder cursor is not null ");

                while (cursor.moveToNext()) {
                    directoryInfos.add(cursorToDirectoryInfo(cursor));
                }
            } else {
                AppUtils.logTagged(tag, " queryNotUploadedFolder cursor is null ");

            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return directoryInfos;
    }
    /**
     *  Query Folder By Name
     *  
     * @param contentResolver Content resolver
     * @param name Directory Name
     * @return the first active folder with the name in the current mode, or null
     */
    public DirectoryInfo queryDirByName(ContentResolver contentResolver, String name){

        // Returns null here, when nothing matches, or when the query throws.
        if (contentResolver == null || TextUtils.isEmpty(name)) {
            return null;
        }
 
        Cursor cursor = null;
        try {
            // The first matching row is returned. Without a sort order, which of several same-name
            // dirs is returned is unspecified.
            String selection = "dir_name = ? AND state = ?";
            String[] args = {name, String.valueOf(1)}; // Use ACTIVE state

            // Added mode filter
            selection = withModeFilter(selection) ;

            cursor = contentResolver.query(DIRECTORY_URI, null, selection, args, null);

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursorToDirectoryInfo(cursor);
 
        } catch (Exception e) {
            Log.e(tag, "Error querying directory by name: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null; // Return null if query fails or no record found
    }

    /**
     * Queries directories for a specific user ID.
     *
     * @param contentResolver The content resolver to use.
     * @param uid The user ID to filter by.
     * @return A list of DirectoryInfo objects associated with the user ID.
     */
    public List<DirectoryInfo> queryDirsByUid(ContentResolver contentResolver, String uid) {
        List<DirectoryInfo> directoryInfos = new ArrayList<>();
        if (TextUtils.isEmpty(uid)) {
            Log.w(tag, "queryDirsByUid called with empty or null uid.");
            return directoryInfos;
        }

        // Neither state nor mode is filtered, so deleted directories are included.
        String selection = "uid = ?";
        String[] selectionArgs = new String[]{uid};
        String sortOrder = "created_date ASC";
        Cursor cursor = contentResolver.query(DIRECTORY_URI, null, selection, selectionArgs, sortOrder);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, "queryDirsByUid: Found " + cursor.getCount() + " dirs for uid: " + uid);
                while (cursor.moveToNext()) {
                    directoryInfos.add(cursorToDirectoryInfo(cursor));
                }
            } else {
                AppUtils.logTagged(tag, "queryDirsByUid: No dirs found for uid: " + uid + " or cursor is null.");
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying dirs by UID: " + uid, e);
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return directoryInfos;
    }


    /**
     *  Query active folders in the current mode
     * @param contentResolver Content resolver
     * @return List of all active folders
     */
    public List<DirectoryInfo> queryAllActiveFolders(ContentResolver contentResolver) {

        String selection = "state = 1";
        
        // Add mode filter
        selection = withModeFilter(selection);

        Cursor cursor =
                contentResolver.query(DIRECTORY_URI, null, selection, null, "created_date ASC");
        List<DirectoryInfo> directoryInfos = new ArrayList<>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " queryAllFolder cursor is not null for current mode");

                HashSet set = new HashSet();
                // Rows come in created_date order, so for a repeated dir_id the oldest row is
                // kept. Rows with an empty dir_id are skipped.
                while (cursor.moveToNext()) {
                    DirectoryInfo directoryInfo = cursorToDirectoryInfo(cursor);
                    if (directoryInfo != null && !TextUtils.isEmpty(directoryInfo.getDirId())
                            && set.add(directoryInfo.getDirId())) {
                        directoryInfos.add(directoryInfo);
                    }
                }
            } else {
                AppUtils.logTagged(tag, " queryAllFolder cursor is null or empty for current mode");

            }
        } catch (Exception e) {
           CrashReporter.logException(e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return directoryInfos;
    }


    /**
     *  Judge if exist dir
     * 
     * @param contentResolver Content resolver
     * @param dirid directory id
     */
    public boolean dirExists(ContentResolver contentResolver, String dirid) {
        // True for a row in any state or mode, deleted ones included.
        String selection = "dir_id = ? ";
        String[] selectionArgs = new String[]{dirid};
        Cursor cursor =
                contentResolver.query(DIRECTORY_URI, new String[]{"dir_id"}, selection, selectionArgs, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
           CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public List<DirectoryInfo> queryRootFolders(ContentResolver contentResolver) {
        // Selection for state and actual dir_id presence
        String baseSelection = "state = ? AND dir_id IS NOT NULL AND dir_id != \"\"";
        // Selection for parent_dir_id being NULL, empty, or the literal string "null"
        String rootDirCondition = " AND (parent_dir_id IS NULL OR " +
                                         "parent_dir_id = \"\" OR " +
                                         "parent_dir_id = 'null')";
        
        String selection = baseSelection + rootDirCondition;
        String[] selectionArgs = new String[]{String.valueOf(1)}; // state is active

        // Added mode filter
        selection = withModeFilter(selection);

        Cursor cursor =
                contentResolver.query(DIRECTORY_URI, null, selection, selectionArgs, "created_date ASC");
        List<DirectoryInfo> directoryInfos = new ArrayList<>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, " queryRootFolders cursor is not null for current mode");

                HashSet set = new HashSet();
                // Duplicate dir_ids are dropped, keeping the first row in created_date order.
                while (cursor.moveToNext()) {
                    DirectoryInfo directoryInfo = cursorToDirectoryInfo(cursor);
                    if (directoryInfo != null && !TextUtils.isEmpty(directoryInfo.getDirId())
                            && set.add(directoryInfo.getDirId())) {
                        directoryInfos.add(directoryInfo);
                    }
                }
            } else {
                AppUtils.logTagged(tag, " queryRootFolders cursor is null or empty for current mode");
            }
        } catch (Exception e) {
           CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return directoryInfos;
    }

    public List<DirectoryInfo> querySubDirectories(ContentResolver resolver, String parentDirId) {
        List<DirectoryInfo> subDirectories = new ArrayList<>();
        // An empty parent id returns an empty list, so root folders are never returned through
        // this method.
        if (resolver == null || TextUtils.isEmpty(parentDirId)) {
            Log.w(tag, "querySubDirectories called with null resolver or empty parentDirId.");
            return subDirectories;
        }

        String baseSelection = "state = ? AND " +
                                 "dir_id IS NOT NULL AND " +
                                 "dir_id != \"\" AND " +
                                 "parent_dir_id = ?";
        String selectionArgs[] = new String[]{String.valueOf(1), parentDirId};
        String sortOrder = "created_date ASC";

        String finalSelection = withModeFilter(baseSelection);

        Cursor cursor = null;
        try {
            cursor = resolver.query(DIRECTORY_URI, null, finalSelection, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logTagged(tag, "querySubDirectories found " + cursor.getCount() + " subdirectories for parent " + parentDirId + " in current mode.");
                HashSet existingDirIds = new HashSet(); // To avoid duplicates
                while (cursor.moveToNext()) {
                    DirectoryInfo info = cursorToDirectoryInfo(cursor);
                    if (info != null && !TextUtils.isEmpty(info.getDirId()) && existingDirIds.add(info.getDirId())) {
                        subDirectories.add(info);
                    }
                }
            } else {
                AppUtils.logTagged(tag, "querySubDirectories cursor is null or empty for parent " + parentDirId + " in current mode.");
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying subdirectories for parent: " + parentDirId, e);
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subDirectories;
    }

    public int countSubDirectories(ContentResolver resolver, String parentDirId) {
        return countSubDirectoriesExcluding(resolver, parentDirId, null);
    }

    public int countSubDirectoriesExcluding(ContentResolver resolver, String parentDirId, String excludeDirId) {
        if (TextUtils.isEmpty(parentDirId)) return 0;
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgsList = new ArrayList<>();

            selectionBuilder.append("parent_dir_id").append(" = ? AND ");
            selectionArgsList.add(parentDirId);

            selectionBuilder.append("state").append(" = ? AND ");
            selectionArgsList.add(String.valueOf(1));

            // A subdirectory must have a non-empty dir_id
            selectionBuilder.append("dir_id").append(" IS NOT NULL AND ")
                            .append("dir_id").append(" != ?");
            // The empty string is passed as a bound argument rather than inlined.
            selectionArgsList.add("");

            if (!TextUtils.isEmpty(excludeDirId)) {
                selectionBuilder.append(" AND ").append("dir_id").append(" != ?");
                selectionArgsList.add(excludeDirId);
            }
            
            String finalSelection = withModeFilter(selectionBuilder.toString());
            String finalSelectionArgs[] = selectionArgsList.toArray(new String[0]);

            // Counts rows, not distinct dir_ids, so duplicate rows for one dir_id in the same mode
            // are counted separately. Returns 0 on an empty parentDirId or a failed query.
            cursor = resolver.query(DIRECTORY_URI, new String[]{"dir_id"}, finalSelection, finalSelectionArgs, null);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying subdirectory count: " + e.getMessage());
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    /**
     * Query the cover path of an active directory
     * @param contentResolver Content resolver
     * @param dirid directory id
     * @return the cover path, or "" if none is found
     */
    public String getCoverPath(ContentResolver contentResolver, String dirid){
        String coverPath = "";
        // Only active dirs are read. The result is "" when no row matches, and null when the row's
        // cover_path is NULL.
        String selection = "dir_id = ? AND state = ? ";
        String[] selectionArgs = new String[]{dirid, String.valueOf(1)};

        Cursor cursor = contentResolver.query(DIRECTORY_URI, new String[]{"cover_path"}, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    coverPath = cursor.getString(cursor.getColumnIndexOrThrow("cover_path"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return coverPath;
    }

    /**
     *  Mark a directory as active
     * 
     * @param contentResolver Content resolver
     * @param dirId directory id
     * @return True if a row was updated
     */
    public boolean markDirectoryActive(ContentResolver contentResolver,String dirId, boolean isNh){
        boolean result;
        // Passes false so that at most one notification is sent, controlled by isNh.
        result = updateDirState(contentResolver, dirId, 1, false);
        if (isNh) {
            contentResolver.notifyChange(DIRECTORY_URI, null);
        }
        return result;
    }
    /**
     *  Save directory id and cover url
     * 
     * @param dirid directory id
     * @param coverUrl cover url
     */
    public void saveCoverUrl(String dirid, String coverUrl){
        // The key is "cover_url" followed by the dir id, so a null id produces the key
        // "cover_urlnull".
        MmkvPrefs.putString3("cover_url" + dirid, coverUrl);
    }

    /**
     *  refresh directory file count
     * 
     * @param contentResolver Content resolver
     * @param dirid directory id
     * @param isNeedNotifyChange whether need notify change
     */
    public void refreshDirectoryFileCount(ContentResolver contentResolver,String dirid,boolean isNeedNotifyChange){
        int countOfFiles = HiddenDBHelper.getInstance().countByDestDir(contentResolver, dirid);
        int countOfSubdirectories = countSubDirectories(contentResolver, dirid);

        // The stored count holds files plus direct subdirectories: 5 files and 2 active
        // subdirectories give 7.
        if (queryDirById(contentResolver,dirid)!=null && queryDirById(contentResolver,dirid).getFileCount()!=countOfFiles + countOfSubdirectories){

            updateFileCount(contentResolver, dirid, countOfFiles + countOfSubdirectories, isNeedNotifyChange);
        }

    }

    /**
     *  Refresh folder coverpath
     * @param contentResolver Content resolver
     * @param dirid directory id
     */
    public void updateDirectoryCover(ContentResolver contentResolver,String dirid) {
        AppUtils.logTagged(tag, "update Cover for dirId: " + dirid + " in current mode.");

        // The newest file's path from HiddenDBHelper becomes the cover and is written for all
        // modes. No notification is sent; callers notify themselves.
        String latestCoverPath = HiddenDBHelper.getInstance().getLatestSrcPath(contentResolver,dirid);
        AppUtils.logTagged(tag, "new cover =" + latestCoverPath);

        updateCoverPath(contentResolver, dirid, latestCoverPath, false);
    }

    /**
     * Refresh the cover and the file count of a directory
     *
     * @param contentResolver Content resolver
     * @param dirid directory id
     */
    public void refreshDirectoryCoverAndCount(ContentResolver contentResolver, String dirid) {
        if (TextUtils.isEmpty(dirid)) return;

        updateDirectoryCover(contentResolver, dirid);
        refreshDirectoryFileCount(contentResolver, dirid, true);
    }

    /**
     * if a dir be deleted
     *
     * @param contentResolver Content resolver
     * @param dirId           Directory ID
     * @return True if directory is deleted
     *
     */
    public boolean isDirDeleted(ContentResolver contentResolver,String dirId){
        // True only when a row with state -1 exists. A dir_id with no row at all gives false.
        Cursor cursor = contentResolver.query(DIRECTORY_URI, new String[]{"dir_id"},
                "dir_id = ? AND state = ? "

                , new String[]{dirId, String.valueOf(-1)}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            } finally {
                cursor.close();
            }
        }


        return false;

    }

    /**
     * refresh folder coverpath after delete file
     *
     * @param contentResolver Content resolver
     * @param dirid directory id
     * @param coverfileids cover file ids
     */
    public void refreshCoverAfterDelete(ContentResolver contentResolver, String dirid, List coverfileids) {
        if (TextUtils.isEmpty(dirid)) return;

        String currentCoverPathInDb = DirectoryDao.getInstance().getCoverPath(contentResolver, dirid);

        // Refresh the folder cover if the current cover file was among those deleted.
        if (AppUtils.isListEmpty(coverfileids) || coverfileids.contains(currentCoverPathInDb)) {
            updateDirectoryCover(contentResolver, dirid);
        }

        // Always refresh the file count for the directory after files are deleted in batch.
        refreshDirectoryFileCount(contentResolver, dirid, true);
    }


    public boolean logicallyDeleteDir(ContentResolver contentResolver, String dirId, boolean notifyChange) {
         AppUtils.logTagged(tag, "Logically deleting dirId: " + dirId + " across all modes.");

        // First, logically delete all files within this directory
        boolean filesMarkedDeleted = HiddenDBHelper.getInstance().deleteByDestDir(
                contentResolver, dirId, false);

         new StringBuilder().append("Result of deleting files in dir ").append(dirId).append(": ").append(filesMarkedDeleted);

        // Then, mark the directory itself as deleted (state = -1)
        boolean dirStateUpdated = updateDirState(contentResolver, dirId, -1, false);
         new StringBuilder().append("Result of updating dir state for ").append(dirId).append(": ").append(dirStateUpdated);

        // Additionally, find and logically delete all subdirectories recursively
        Cursor subDirCursor = null;
        try {
            String selection = "parent_dir_id = ? AND state = ? AND dir_id IS NOT NULL AND dir_id != \"\"";
            String[] args = new String[]{dirId, String.valueOf(1)};
            
            // Children are found in every mode, and each is deleted with notification turned off
            // so only the top-level call notifies. The return value reflects only this directory's
            // own state change, not its files or subdirectories.
            subDirCursor = contentResolver.query(DIRECTORY_URI, null, selection, args, null);
            if (subDirCursor != null && subDirCursor.moveToFirst()) {
                AppUtils.logTagged(tag, "Found " + subDirCursor.getCount() + " subdirectories to delete recursively.");
                do {
                    DirectoryInfo subDirInfo = cursorToDirectoryInfo(subDirCursor);
                    logicallyDeleteDir(contentResolver, subDirInfo.getDirId(), false); // Recursive call
                } while (subDirCursor.moveToNext());
            } else {
                AppUtils.logTagged(tag, "No subdirectories found to delete recursively.");
            }
        } catch (Exception e) {
            Log.e(tag, "Error deleting subdirectories: " + e.getMessage());
             CrashReporter.logException(e);
        } finally {
            if (subDirCursor != null) {
                subDirCursor.close();
            }
        }

        if (notifyChange) {
            contentResolver.notifyChange(DIRECTORY_URI, null);
        }

        return dirStateUpdated;
    }

    /**
     *  Get the saved cover url
     * @param dirId directory id
     * @return cover url
     */
    public String getCoverUrl(String dirId) {
        Application application = SneakerApplication.getInstance();
        // Reads the key written by saveCoverUrl.
        return MmkvPrefs.getStringWithContext("cover_url" + dirId, application);
    }

    // Implement the DataChangeListener interface methods
    @Override
    public void onDirectoryCountChanged(String dirId) {
        if (TextUtils.isEmpty(dirId)) return;
         AppUtils.logTagged(tag, "Directory count changed notification for: " + dirId + " in current mode.");
        // Refresh the directory count in the database
        refreshDirectoryFileCount(SneakerApplication.getInstance().getContentResolver(), dirId, true);
    }

    @Override
    public void onFileAdded(String dirId, String filePath) {
        if (TextUtils.isEmpty(dirId) || TextUtils.isEmpty(filePath)) return;
         AppUtils.logTagged(tag, "File added notification for directory: " + dirId + " in current mode.");
        // Refresh the directory cover and count in the database
        updateDirectoryCover(SneakerApplication.getInstance().getContentResolver(), dirId);
        // Cover first and then count. Only the count step notifies observers.
        refreshDirectoryFileCount(SneakerApplication.getInstance().getContentResolver(), dirId, true);
    }

    @Override
    public void onFileDeleted(String dirId, List deletedFileIds) {
        if (TextUtils.isEmpty(dirId)) return;
         AppUtils.logTagged(tag, "File deleted notification for directory: " + dirId + " in current mode.");

        String currentCoverPathInDb = getCoverPath(SneakerApplication.getInstance().getContentResolver(), dirId);
        // Unlike refreshCoverAfterDelete, a null list skips the cover refresh here, and only the
        // count is refreshed.
        if (deletedFileIds != null && deletedFileIds.contains(currentCoverPathInDb)) {
            updateDirectoryCover(SneakerApplication.getInstance().getContentResolver(), dirId);
        }

        refreshDirectoryFileCount(SneakerApplication.getInstance().getContentResolver(), dirId, true);
    }

    public CursorLoader createDirectoryCursorLoader(Context context) {
        String selection = "state = ? AND dir_id IS NOT NULL AND dir_id != \"\"";
        // 只查询没有父目录的、即根目录下的文件夹
        selection += " AND (parent_dir_id IS NULL OR parent_dir_id = \"\" OR parent_dir_id = 'null')";

        String[] selectionArgs = new String[]{String.valueOf(1)};
        String sortOrder = "created_date ASC"; // 按创建时间排序

        // The mode is read when the loader is created, so the loader keeps that mode's filter
        // until a new loader is built. Rows are not deduplicated by dir_id as they are in
        // queryRootFolders.
        selection = withModeFilter(selection);
        AppUtils.logTagged(tag, "createDirectoryCursorLoader: mode = " + AppLockManager.INSTANCE.getModeName());

        return new CursorLoader(context, DIRECTORY_URI, null, selection, selectionArgs, sortOrder);
    }

    /**
     * 为子文件夹创建CursorLoader
     * @param context 上下文
     * @param parentDirId 父文件夹ID
     * @return 返回子文件夹的CursorLoader
     */
    public CursorLoader createSubDirectoryCursorLoader(Context context, String parentDirId) {
        String selection = "state = ? AND dir_id IS NOT NULL AND dir_id != \"\"";
        // 只查询父文件夹ID匹配的子文件夹
        selection += " AND parent_dir_id = ?";
        
        String[] selectionArgs = new String[]{String.valueOf(1), parentDirId};
        String sortOrder = "created_date ASC"; // 按创建时间排序

        // The mode is fixed when the loader is built. A null parentDirId is passed as the bound
        // argument as it is, with no empty check here.
        selection = withModeFilter(selection);

        return new CursorLoader(context, DIRECTORY_URI, null, selection, selectionArgs, sortOrder);
    }

    /**
     *  Convert Cursor to DirectoryInfo
     * @param cursor Cursor
     * @return the directory info, empty if the cursor is null
     */
    public DirectoryInfo cursorToDirectoryInfo(Cursor cursor) {
        DirectoryInfo directoryInfo = new DirectoryInfo();
        if (null != cursor) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("dir_name"));
            String dir_id = cursor.getString(cursor.getColumnIndexOrThrow("dir_id"));
            int count = cursor.getInt(cursor.getColumnIndexOrThrow("file_count"));
            String cover = cursor.getString(cursor.getColumnIndexOrThrow("cover_path"));
            int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
            boolean locked = cursor.getInt(cursor.getColumnIndexOrThrow("is_locked")) == 1;
            String lockPwd = cursor.getString(cursor.getColumnIndexOrThrow("dir_password"));
            String dir_type = cursor.getString(cursor.getColumnIndexOrThrow("dir_type"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            boolean syncToCloud = cursor.getInt(cursor.getColumnIndexOrThrow("sync_to_cloud")) == 1;
            String created_ts = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
            
            // Retrieve parent_dir_id
            int parentDirIdColumnIndex = cursor.getColumnIndex("parent_dir_id");
            String parentDirId = parentDirIdColumnIndex != -1 ? cursor.getString(parentDirIdColumnIndex) : null;

            // Retrieve mode
            int modeColumnIndex = cursor.getColumnIndex("mode");
            String mode = modeColumnIndex != -1 ? cursor.getString(modeColumnIndex) : null;

            directoryInfo.setId(id);
            directoryInfo.setCoverUrl(cover);
            directoryInfo.setDirId(dir_id);
            directoryInfo.setDirectoryName(name);
            directoryInfo.setFileCount(count);
            directoryInfo.setState(state);
            directoryInfo.setLocked(locked);
            directoryInfo.setDirectoryType(dir_type);
            directoryInfo.setDirPassword(lockPwd);
            directoryInfo.setUid(uid);
            directoryInfo.setSyncToCloud(syncToCloud);
            directoryInfo.setCreatedDate(created_ts);
            directoryInfo.setParentDirId(parentDirId); // Set parent_dir_id
            directoryInfo.setMode(mode); // Set mode
        }
        return directoryInfo;
    }
    public int countNotUploadedDirs(ContentResolver resolver, String parentDir) {
        int count = 0;
        Cursor cursor = null;
        try {
            String selection;
            String[] selectionArgs;
            // An empty parentDir counts unsynced active root folders; otherwise it counts direct
            // children of parentDir. Mode is not filtered.
            if (TextUtils.isEmpty(parentDir)) {
                // 查询未上传的根文件夹个数
                selection = "sync_to_cloud = ? AND state = ? AND (parent_dir_id IS NULL OR parent_dir_id = '' OR parent_dir_id = 'null')";
                selectionArgs = new String[]{String.valueOf(0), String.valueOf(1)};
            } else {
                // 查询指定父文件夹下未上传的子文件夹个数
                selection = "sync_to_cloud = ? AND state = ? AND parent_dir_id = ?";
                selectionArgs = new String[]{String.valueOf(0), String.valueOf(1), parentDir};
            }
            // count(*) yields a single row, so the first column of that row holds the count.
            cursor = resolver.query(DIRECTORY_URI, new String[]{"count(*)"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(tag, "Error querying not uploaded folder count: " + e.getMessage());
            CrashReporter.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
