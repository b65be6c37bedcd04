/*
 * Reads directory and hidden-file records from a separate SQLite database file given by path. The
 * constructor opens that file read-write, so both lookups run against it. Each lookup runs a
 * parameterized query, turns only the first row into a domain object through the shared
 * DirectoryDao or HiddenDBHelper instance, and closes its cursor before returning. A missing row
 * or any exception gives null.
 */
package app.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callalin.provider.domain.DirectoryInfo;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

public class HiddenDbReader {
    private String tag = "RestoreHelper";

    private Context context;
    /**
     * Public and reassigned by openDatabase; both lookups read whichever handle it holds at call
     * time.
     */
    public SQLiteDatabase database;

    public HiddenDbReader(Context context, String hiddenDb) {
        this.context = context;

        openDatabase(hiddenDb);
    }

    public void openDatabase(String dbFile) {
        database = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public DirectoryInfo getDirectoryInfo(String dirId) {
        String sql = " select * from dir where dir_id  = ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{dirId});

        try {
            if (cursor == null) {
                AppUtils.logTagged(tag, " cursor is null ");
                return null;
            }
            AppUtils.logTagged(tag, " dir cursor is not null ");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is mapped; if dir_id repeats, later rows are
                // ignored.
                DirectoryInfo dirInfo = DirectoryDao.getInstance().cursorToDirectoryInfo(cursor);
                return dirInfo;
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }

    }

    public HiddenFileInfo getHiddenFileInfo(String filePath) {
        String sql = " select * from hidden where _data like ? ";
        Cursor cursor = null;

        try {
            // The path is wrapped in % wildcards, so any row whose _data contains it matches:
            // filePath "a/b.jpg" matches both "/x/a/b.jpg" and "/x/a/b.jpg.bak", and the first row
            // returned wins.
            cursor = database.rawQuery(sql, new String[]{"%" + filePath + "%"});
            if (cursor != null) {
                AppUtils.logTagged(tag, " cursor is not null ");
                if (cursor.getCount() > 0) {
                    AppUtils.logTagged(tag, " count not 0 ");

                    cursor.moveToFirst();
                    HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().fromCursor(cursor);
                    return hiddenFileInfo;

                }
            } else {
                AppUtils.logTagged(tag, " cursor is null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


}
