package app.vault;

import android.content.Context;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.file.HttpDownloadUtility;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;

import e1.h_2;

import app.crypto.KeyCipher;
import app.helper.AppUtils;
import app.helper.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Resolves a handle to its record, decrypts the key, downloads once into a cache file, then
 * streams that file.
 */
public class VaultDataFetcher implements com.bumptech.glide.load.data.d_2 {
    private final String tag = "CipherDataFetcher";
    private final h_2 handle;

    public VaultDataFetcher(h_2 handle) {
        this.handle = handle;
    }

    @Override
    public Class a() {
        return InputStream.class;
    }

    @Override
    public void b() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public y0.a_2 d() {
        return y0.a_2.LOCAL;
    }

    @Override
    public void e(com.bumptech.glide.h_2 priority, com.bumptech.glide.load.data.d_2.a_2 callback) {
        // Any exception from lookup, decryption, download or opening the file is passed to
        // callback.c.
        try {
            AppUtils.logTagged(tag, "start loading");
            Context context = SneakerApplication.getApplication();
            String handleId = handle.h();

            //1查询数据库
            HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByThumbUrl(context.getContentResolver(), handleId);
            // The thumbnail URL is tried first, then the full URL.
            if (hiddenFileInfo == null) {
                hiddenFileInfo = HiddenDBHelper.getInstance().queryByUrl(context.getContentResolver(), handleId);
            }
            if (hiddenFileInfo == null) {
                AppUtils.logTagged(tag, "key is null");
                return;
            }
            String key = hiddenFileInfo.getEncryptKey();
            if (TextUtils.isEmpty(key)) {
                AppUtils.logTagged(tag, "key is null");
                return;
            }
            // The stored key is itself encrypted and is usable only after decryption.
            key = KeyCipher.getInstance().decrypt(SneakerApplication.getApplication(), key);
            if (TextUtils.isEmpty(key)) {
                AppUtils.logTagged(tag, "decrypt key error ");
                return;
            }
            //2查询缓存
            String fileName = Md5Util.md5(handleId);
            String cachePath = SneakerApplication.getApplication().getCacheDir().getAbsolutePath() + "/thumbnail/";
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cachePath = cachePath + fileName;
            boolean isThumbExist = AppUtils.isFileNonEmpty(cachePath);
            // A file that AppUtils reports as empty is downloaded again.
            if (!isThumbExist) {
                //3下载缓存
                HttpDownloadUtility.downloadFile(handle.h(), cachePath, key);
            }
            InputStream inputStream = new FileInputStream(cachePath);
            //4读取缓存文件
            callback.f(inputStream);
        } catch (Exception e) {
            callback.c(e);
        }
    }
}
