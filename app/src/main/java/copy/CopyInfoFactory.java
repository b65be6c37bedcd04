package copy;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.UriFileInfo;
import com.callalin.provider.domain.HiddenFileInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.helper.AppUtils;
import app.helper.SdCardHelper;

/**
 * Vault paths and CopyInfo results for the hide, unhide and export tasks.
 *
 * A file in the vault lives in the Image folder under a name without extension: the Base64 text of
 * "format|id". AppUtils.decodeBase64Field reads the format back from such a name.
 */
public final class CopyInfoFactory {

    private CopyInfoFactory() {
    }

    public static CopyInfo ofCode(int code) {
        return new CopyInfo().setCode(code);
    }

    public static CopyInfo ofPaths(String srcPath, String destPath) {
        CopyInfo info = new CopyInfo().setSrcPath(srcPath);
        info.setDestPath(destPath);
        return info;
    }

    /**
     * Tells whether src may be copied to dst and how: the result fails with CODE_SRC_NOT_EXIST
     * when src is missing, and with NEED_URI_PERMISSION when dst is on the SD card without a
     * tree grant. On success it says whether both lie on one disk (a rename can move the file)
     * and which of them is on the SD card.
     */
    public static CopyInfo checkCopy(File src, File dst) {
        CopyInfo info = ofPaths(src.getAbsolutePath(), dst.getAbsolutePath());
        if (!src.exists()) {
            return info.setCode(CopyInfo.CODE_SRC_NOT_EXIST);
        }
        boolean srcOnSdCard = SdCardHelper.isOnSdCard(src.getAbsolutePath());
        boolean destOnSdCard = SdCardHelper.isOnSdCard(dst.getAbsolutePath());
        info.setSrcOnSdCard(srcOnSdCard);
        info.setDestOnSdCard(destOnSdCard);
        info.setInTheSameDisk(srcOnSdCard == destOnSdCard && !destOnSdCard);
        if (destOnSdCard && !SdCardHelper.hasPersistedPermission()) {
            return info.setCode(CopyInfo.NEED_URI_PERMISSION);
        }
        return info.setCode(CopyInfo.SUCCESS);
    }

    /**
     * A new vault path for a file whose format is the extension of source (a path, or the format
     * itself).
     */
    public static String getHiddenPath(String source) {
        return vaultPath(AppUtils.getFileExtension(source), UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * A second vault path for source, used when the first one is taken.
     */
    public static String getAlternateHiddenPath(String source) {
        return vaultPath(AppUtils.getFileExtension(source),
                Long.toHexString(System.currentTimeMillis()) + UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * The vault path for a content URI before its format is known; the same URI gives the same
     * path.
     */
    public static String getHiddenPathForUri(Uri uri) {
        return vaultPath("", Integer.toHexString(uri.toString().hashCode()));
    }

    private static String vaultPath(String format, String id) {
        String name = Base64.encodeToString((format + "|" + id).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return AppUtils.getImageDir(SneakerApplication.getInstance()) + File.separator + name;
    }

    /**
     * A stand-in original path for a shared file that has none: Pictures/dir/name.format.
     */
    public static String buildSourcePath(String dir, String fileName, String format) {
        String name = TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;
        if (!TextUtils.isEmpty(format) && !name.toLowerCase().endsWith("." + format.toLowerCase())) {
            name = name + "." + format;
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, dir), name).getAbsolutePath();
    }

    /**
     * A fresh file name for an unhidden file: the time and the file's format.
     */
    public static String newFileName(HiddenFileInfo info) {
        String format = info.getFormat();
        return "IMG_" + System.currentTimeMillis() + (TextUtils.isEmpty(format) ? "" : "." + format);
    }

    /**
     * The name a file gets when it leaves the vault: its stored name, else the name of its original
     * path, else a fresh one; the format is appended when the name lacks it, and ':' is replaced.
     */
    public static String getFileName(HiddenFileInfo info) {
        String name = info.getFileName();
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(info.getSrc_path())) {
            name = new File(info.getSrc_path()).getName();
        }
        if (TextUtils.isEmpty(name)) {
            return newFileName(info);
        }
        String format = info.getFormat();
        if (!TextUtils.isEmpty(format) && !AppUtils.getExtensionFromPath(name).equalsIgnoreCase(format)) {
            name = name + "." + format;
        }
        return name.replaceAll(":", "_");
    }

    /**
     * The folder of a file's original path.
     */
    public static String getFilePath(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return srcPath;
        }
        return new File(srcPath).getParent();
    }

    /**
     * The gallery folder an album's files go to when unhidden into a new folder: DCIM/dirName.
     */
    public static String getDirectoryPath(String dirName) {
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dirName).getAbsolutePath();
    }

    /**
     * Path, display name, MIME type, size and folder name of a content or file URI; null when the
     * URI cannot be read.
     */
    public static UriFileInfo queryUriFileInfo(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                return null;
            }
            File parent = file.getParentFile();
            return new UriFileInfo(file.getAbsolutePath(), file.getName(), null, file.length(), parent == null ? null : parent.getName());
        }
        UriFileInfo info = new UriFileInfo();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            info.setFileName(stringColumn(cursor, OpenableColumns.DISPLAY_NAME));
            String size = stringColumn(cursor, OpenableColumns.SIZE);
            info.setFileSize(TextUtils.isEmpty(size) ? 0L : Long.parseLong(size));
            info.setPath(stringColumn(cursor, MediaStore.MediaColumns.DATA));
            String dir = stringColumn(cursor, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
            if (TextUtils.isEmpty(dir) && !TextUtils.isEmpty(info.getPath())) {
                File parent = new File(info.getPath()).getParentFile();
                dir = parent == null ? null : parent.getName();
            }
            info.setDir(dir);
        } catch (RuntimeException e) {
            return null;
        }
        info.setMimeType(resolver.getType(uri));
        return info;
    }

    private static String stringColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
