package contract;

import android.net.Uri;

import com.callalin.provider.DataProvider;

/**
 * Content URI of the "dir" table that DataProvider serves.
 */
public final class DirectoryContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(DataProvider.CONTENT_URI, "dir");

    private DirectoryContract() {
    }
}
