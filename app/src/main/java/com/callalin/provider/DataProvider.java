/*
 * Content provider that routes queries, inserts, updates and deletes to one of two SQLite tables,
 * "hidden" or "dir", chosen by matching the request URI. onCreate builds the database helper from
 * values obtained through AppUtils and StoragePathUtil, and every data method depends on it having
 * run. Each data method catches its own exceptions, reports them to CrashReporter and returns 0 or
 * null instead of throwing, so callers must check results rather than rely on exceptions.
 */
package com.callalin.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import database.DatabaseHelper;

import contract.DirectoryContract;
import contract.HiddenFileContract;

import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.StoragePathUtil;

public class DataProvider extends ContentProvider {

    private final String TAG = this.getClass().getSimpleName();
    public static final Uri CONTENT_URI = Uri.parse("content://com.garverix.secretgallery2.contentprovider");

    /**
     * Match codes registered for the two path segments below; any other URI matches NO_MATCH and
     * is rejected.
     */
    private static final int HIDDEN = 101;
    private static final int DIRECTORY_INFO = 103;
    /**
     * Static and assigned in onCreate from AppUtils, so they are shared across instances and stay
     * null until a provider has been created.
     */
    public static String dbName;
    public static String dbPassword;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        URI_MATCHER.addURI("com.garverix.secretgallery2.contentprovider", "hidden", HIDDEN);
        URI_MATCHER.addURI("com.garverix.secretgallery2.contentprovider", "dir", DIRECTORY_INFO);
    }

    private DatabaseHelper dbHelper = null;

    public DataProvider() {
    }

    /**
     * Maps a URI to its table name via URI_MATCHER; for example, a URI ending in /dir yields
     * "dir". An unmatched URI throws UnsupportedOperationException, which each caller's catch
     * turns into its failure value.
     */
    public String tableName(Uri uri) {
        StringBuilder builder = new StringBuilder();
        switch (URI_MATCHER.match(uri)) {
            case HIDDEN:
                builder.append("hidden");
                break;
            case DIRECTORY_INFO:
                builder.append("dir");
                break;
            default:
                throw new UnsupportedOperationException("URI: " + uri + " not supported.");
        }
        return builder.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 when the table lookup or the delete fails, so 0 covers both "no rows matched"
        // and an error.
        int res = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            res = db.delete(tableName(uri), selection, selectionArgs);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return res;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri rowUri = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            final long rowId;
            final Uri result;
            // Matched here rather than through tableName because each table also needs its own
            // contract URI for the returned row URI.
            switch (URI_MATCHER.match(uri)) {
                case HIDDEN:

                    rowId = db.insert("hidden", null, values);
                    result = HiddenFileContract.CONTENT_URI;
                    break;
                case DIRECTORY_INFO:

                    rowId = db.insert("dir", null, values);
                    result = DirectoryContract.CONTENT_URI;
                    break;
                default:
                    throw new UnsupportedOperationException("URI: " + uri + " not supported.");
            }
            // SQLiteDatabase.insert returns -1 on failure, so no row URI is built; otherwise rowId
            // 5 in "hidden" yields HiddenFileContract.CONTENT_URI with "/5" appended.
            if (rowId < 0) return null;
            rowUri = result.buildUpon().appendPath(String.valueOf(rowId)).build();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return rowUri;
    }

    /**
     * Must run before any data call, since every data method dereferences dbHelper; Android calls
     * onCreate before dispatching requests.
     */
    @Override
    public boolean onCreate() {
        dbName = AppUtils.getDatabaseDir(getContext());
        dbPassword = AppUtils.getDatabaseFilePath(getContext());
        String moveTo = StoragePathUtil.createFolderHelper("com.garverix.secretgallery2").getPath();
        dbHelper = new DatabaseHelper(getContext(), dbName, dbPassword, moveTo);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableName = tableName(uri);

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            // No grouping or having clause; projection, selection and sortOrder pass straight
            // through, so a null projection returns all columns.
            c = queryBuilder.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder);

            // Make sure that potential listeners are getting notified
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.logException(e);
            // Because Throwable is caught, even errors such as running out of memory end up as a
            // null cursor, which callers must handle.
            return null;
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Returns the affected row count, or 0 when the update fails or the URI is unsupported.
        int res = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            res = db.update(tableName(uri), values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
        return res;
    }

}
