package presenter;

import android.content.Context;

import com.callalin.interfaces.file.FilePresenter;

/**
 * Gives the FilePresenter the screens and the sync use.
 */
public final class FilePresenterFactory {

    private FilePresenterFactory() {
    }

    public static FilePresenter create(Context context) {
        return new FilePresenterImpl(context.getApplicationContext());
    }
}
