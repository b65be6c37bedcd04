package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.helper.SchemaHelper;

/**
 * Opens the vault database (tables hidden and dir) at dbFilePath inside dbDir. If the file is not
 * there yet but an older version left one in legacyFolder/DataBase, that one is copied over first.
 * DataProvider builds this before the Application starts, so only the given context is used here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DatabaseHelper(Context context, String dbDir, String dbFilePath, String legacyFolder) {
        super(context, prepare(dbDir, dbFilePath, legacyFolder), null, VERSION);
    }

    private static String prepare(String dbDir, String dbFilePath, String legacyFolder) {
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dbFilePath);
        File legacy = new File(legacyFolder, "DataBase" + File.separator + target.getName());
        if (!target.exists() && legacy.isFile()) {
            try (InputStream in = new FileInputStream(legacy); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                target.delete();
            }
        }
        return dbFilePath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SchemaHelper.createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SchemaHelper.createAllTables(db);
    }
}
