package folder;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the vault keeps its data. getTempBackupPath gives the app data root (Image/, DataBase/,
 * storage/), the folder a backup zips; getPath gives the shared-storage folder of older versions,
 * from which a database found there is taken over.
 */
public abstract class FolderHelper {

    public abstract String getPath();

    public abstract String getTempBackupPath(Context context);

    public static class Default extends FolderHelper {

        @Override
        public String getPath() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".vault";
        }

        @Override
        public String getTempBackupPath(Context context) {
            return new File(context.getFilesDir(), "vault").getAbsolutePath();
        }
    }
}
