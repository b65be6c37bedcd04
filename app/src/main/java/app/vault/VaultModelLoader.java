/*
 * Glide model loader that claims URLs pointing at the vault storage and hands each one to a
 * VaultDataFetcher for its input stream. Glide asks handles() first, which logs the decision, and
 * only then builds load data for a claimed URL.
 */
package app.vault;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import app.helper.AppUtils;

import java.io.InputStream;

public final class VaultModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final String tag = "CipherDataFetcher";
    private final String storageName = "vault-cloud-storage";

    @Override
    public boolean handles(GlideUrl handle) {
        return isVaultHandle(handle);
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl handle, int width, int height, Options options) {
        return createLoadData(handle, width, height, options);
    }

    public LoadData<InputStream> createLoadData(GlideUrl handle, int width, int height, Options options) {
        // ObjectKey compares by the GlideUrl's own equality, so equal URLs share one cache key;
        // width, height and options are ignored here.
        return new LoadData<>(new ObjectKey(handle), new VaultDataFetcher(handle));
    }

    public boolean isVaultHandle(GlideUrl handle) {
        // Claims a handle only when its URL contains "vault-cloud-storage"; every other handle returns
        // false.
        boolean result = handle.toStringUrl().contains(storageName);
        // Logs the result for every URL checked, including the ones that are not claimed.
        AppUtils.logTagged(tag, "start loading handle =" + result);
        return result;
    }
}
