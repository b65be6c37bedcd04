package db;

import android.os.Environment;

import java.io.File;

/**
 * Paths as the unhide dialog shows them: the folder a hidden file came from, and the public folder
 * an unhide into a new folder puts an album's files in (DCIM/<album name>).
 */
public class PathUtils {
    public static String getDisplayPath(String srcPath) {
        if (srcPath == null) return "";
        String parent = new File(srcPath).getParent();
        return parent == null ? "" : parent;
    }

    public static String getDirectoryDisplayPath(String directoryName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), directoryName).getAbsolutePath();
    }
}
