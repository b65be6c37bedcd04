/*
 * Supplies Glide with an InputStream for a vault image handle by finding its database record,
 * decrypting the stored key and making sure a cached copy exists on disk. The decrypted key, the
 * handle URL and the cache path are passed together to HttpDownloadUtility.downloadFile, and the
 * resulting cache file is then opened. The inputStream field is the only state shared between
 * calls: loadData opens it, and cleanup closes it.
 */
package app.vault;

import android.content.Context;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.file.HttpDownloadUtility;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import app.crypto.KeyCipher;
import app.helper.AppUtils;
import app.helper.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resolves a handle to its record, decrypts the key, downloads once into a cache file, then
 * streams that file.
 */
public class VaultDataFetcher implements DataFetcher<InputStream> {
    private final String tag = "CipherDataFetcher";
    private final GlideUrl handle;
    /**
     * Assigned only after the cache file opens successfully. Cleanup resets it to null, so a
     * repeated cleanup call does nothing.
     */
    private InputStream inputStream;

    public VaultDataFetcher(GlideUrl handle) {
        this.handle = handle;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            inputStream = null;
        }
    }

    /**
     * Left empty, so a load that is already running is not interrupted and still reaches one of
     * the callbacks.
     */
    @Override
    public void cancel() {
    }

    @Override
    public DataSource getDataSource() {
        // Reported as LOCAL because the stream always comes from the on-disk cache file, even when
        // loadData had to download that file first.
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        // Any exception from lookup, decryption, download or opening the file is passed to
        // callback.onLoadFailed.
        try {
            AppUtils.logTagged(tag, "start loading");
            Context context = SneakerApplication.getInstance();
            // The full URL string serves as the database lookup key and, once hashed, as the cache
            // file name.
            String handleId = handle.toStringUrl();

            //1查询数据库
            HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByThumbUrl(context.getContentResolver(), handleId);
            // The thumbnail URL is tried first, then the full URL.
            if (hiddenFileInfo == null) {
                hiddenFileInfo = HiddenDBHelper.getInstance().queryByUrl(context.getContentResolver(), handleId);
            }
            if (hiddenFileInfo == null) {
                AppUtils.logTagged(tag, "key is null");
                callback.onLoadFailed(new Exception("no record for handle"));
                return;
            }
            String key = hiddenFileInfo.getEncryptKey();
            if (TextUtils.isEmpty(key)) {
                AppUtils.logTagged(tag, "key is null");
                callback.onLoadFailed(new Exception("key is null"));
                return;
            }
            // The stored key is itself encrypted and is usable only after decryption.
            key = KeyCipher.getInstance().decrypt(SneakerApplication.getInstance(), key);
            if (TextUtils.isEmpty(key)) {
                AppUtils.logTagged(tag, "decrypt key error ");
                callback.onLoadFailed(new Exception("decrypt key error"));
                return;
            }
            //2查询缓存
            String fileName = Md5Util.md5(handleId);
            // The cache file name is the MD5 of the handle URL, so the same handle maps to the
            // same file under the thumbnail subdirectory on every load.
            String cachePath = SneakerApplication.getInstance().getCacheDir().getAbsolutePath() + "/thumbnail/";
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                // The result of mkdirs is not checked. If the directory cannot be created, the
                // download or the FileInputStream throws, and that exception reaches onLoadFailed.
                cacheDir.mkdirs();
            }
            cachePath = cachePath + fileName;
            boolean isThumbExist = AppUtils.isNonEmptyFile(cachePath);
            // A file that AppUtils reports as empty is downloaded again.
            if (!isThumbExist) {
                //3下载缓存
                HttpDownloadUtility.downloadFile(handle.toStringUrl(), cachePath, key);
            }
            // The file is opened only after any download has run. A missing file throws
            // FileNotFoundException, which is reported through onLoadFailed.
            inputStream = new FileInputStream(cachePath);
            //4读取缓存文件
            callback.onDataReady(inputStream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }
}
