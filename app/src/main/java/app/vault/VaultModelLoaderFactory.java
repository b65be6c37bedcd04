/*
 * Builds a VaultModelLoader on demand so that Glide can turn GlideUrl models into InputStreams,
 * and the factory keeps no state.
 */
package app.vault;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class VaultModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // Each call returns a new loader, and multiFactory is not used.
        return new VaultModelLoader();
    }

    /**
     * Empty because no loaders or other resources are kept.
     */
    @Override
    public void teardown() {
    }

}
