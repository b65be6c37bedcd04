package app.vault;

import e1.h_2;

import e1.n_2;

import app.helper.AppUtils;

import y0.i_2;

public final class VaultModelLoader implements n_2 {
    private final String tag = "CipherDataFetcher";
    private final String storageName = "vault-cloud-storage";

    @Override
    public boolean a(Object handle) {
        return isVaultHandle((h_2) handle);
    }

    @Override
    public n_2.a_2 b(Object handle, int width, int height, i_2 options) {
        return createLoadData((h_2) handle, width, height, options);
    }

    public n_2.a_2 createLoadData(h_2 handle, int width, int height, i_2 options) {
        // The handle itself serves as the key, while VaultDataFetcher does the loading.
        return new n_2.a_2(new s1.d_2(handle), new VaultDataFetcher(handle));
    }

    public boolean isVaultHandle(h_2 handle) {
        // Claims a handle only when h() contains "vault-cloud-storage"; every other handle returns
        // false.
        boolean result = handle.h().contains(storageName);
        AppUtils.logTagged(tag, "start loading handle =" + result);
        return result;
    }
}
