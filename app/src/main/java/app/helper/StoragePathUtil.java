/*
 * Builds backup and temp paths and a few app-specific values. Under scoped storage the paths sit
 * in the app's external Documents dir; otherwise they sit at the root of external storage. Several
 * methods take an app id but return the same value whatever it is.
 */
package app.helper;

import android.content.Context;
import android.os.Environment;

import folder.FolderHelper;
import app.resources.DrawableRes;
import app.resources.StringRes;

import java.io.File;

/**
 * " Storage path util"
 */
public abstract class StoragePathUtil {

    /**
     * Backup path
     */
    public static String getBackupPath(Context context) {
        if(AppUtils.isScopedStorage()){
            // getExternalFilesDir can return null when shared storage is unavailable, which would
            // throw NullPointerException here.
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + getBackupFileName(context);
        }
        return Environment.getExternalStorageDirectory() + File.separator + getBackupFileName(context);
    }


    /**
     * Return a backup file name
     */
    public static String getBackupFileName(Context context){
        // Joins two localized strings around the app's label and adds ".gall", with no separators
        // between the parts.
        return context.getString(StringRes.do_not_delete_caution) + AppUtils.getLocaleAppName(context) + context.getString(StringRes.back_up_file) + ".gall";
    }

    /**
     *  Temp backup filename path
     */
    public static String getTempBackupPath(Context context) {
        if(AppUtils.isScopedStorage()){
            // Uses the same directory choice as getBackupPath and prefixes "temp_", so the temp
            // file sits next to the backup.
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "temp_" + getBackupFileName(context);
        }
        return Environment.getExternalStorageDirectory() + File.separator + "temp_" + getBackupFileName(context);
    }

    /**
     * Return app folder helper
     */
    public static FolderHelper createFolderHelper(String app) {
        // The app argument is ignored.
        return new FolderHelper.Default();
    }

    public static String getLocalStorageHint(String app, Context context) {
        return context.getString(StringRes.local_storage_hint);
    }

    /**
     *
     * @param app The app package id
     */
    public static int getLogoResId(String app) {
        // Both branches return the same drawable.
        if (isKnownPackage(app)) {
            return DrawableRes.ic_logo_blur;
        }
        return DrawableRes.ic_logo_blur;

    }


    public static int getDefaultType(final String app) {
        // Returns 4 for any argument.
        return 4;
    }

    /**
     * @return temp dir path
     */
    public static String getTempDirPath(String app, Context context) {
        if (AppUtils.isScopedStorage()) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + ".temp";
        } else {
            // The temp directory name differs between the two storage modes.
            return Environment.getExternalStorageDirectory() + File.separator + ".jmxctemp";
        }
    }

    /**
     *  Return circle res id
     */
    public static int getCircleResId() {
        // Both branches return the same drawable.
        if (isKnownPackage("com.garverix.secretgallery2")) {
            return DrawableRes.circle;
        }
        return DrawableRes.circle;
    }

    public static String getPlayStoreUrl(String app){
        // The argument is ignored and the same store listing address is always returned.
        return "https://play.google.com/store/apps/details?id=com.garverix.secretgallery2";
    }


    /**
     * 微信appid
     */
    public static String getWeChatAppId(String app){
        // Returns the same constant whatever the argument.
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     *  是否为已知包名
     */
    private static boolean isKnownPackage(String app) {
        // Matches either of two fixed package ids, ignoring case.
        return "com.garverix.secretgallery".equalsIgnoreCase(app) || "com.garverix.secretgallery2".equalsIgnoreCase(app);
    }

    /**
     * Check whether is secret gallery
     */
    public static boolean isSecretGalleryPackage(String app){
        // Matches only the second of those ids, ignoring case.
        return "com.garverix.secretgallery2".equalsIgnoreCase(app);
    }
}
