package app.vault;

import e1.n_2;
import e1.o_2;
import e1.r_2;

public class VaultModelLoaderFactory implements o_2 {
    @Override
    public n_2 d(r_2 multiFactory) {
        // Each call returns a new loader, and multiFactory is not used.
        return new VaultModelLoader();
    }

}
