package contract;

import android.net.Uri;

import com.callalin.provider.DataProvider;

/**
 * Content URI of the "hidden" table that DataProvider serves.
 */
public final class HiddenFileContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(DataProvider.CONTENT_URI, "hidden");

    private HiddenFileContract() {
    }
}
