/*
 * Builds the SQLite schema from raw SQL. createAllTables makes the hidden and dir tables and an
 * index on hidden.dest_dir. The add*Column methods append a column with a default to an existing
 * table. Names and defaults are concatenated into the SQL text rather than bound, so they must
 * form valid identifiers and literals. Column and index helpers report failures to CrashReporter
 * and swallow them; createTable lets its exceptions reach the caller.
 */
package app.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 数据库表Schema操作辅助
 */
public abstract class SchemaHelper {

    /**
     * 添加TEXT列
     */
    public static void addTextColumn(SQLiteDatabase database,String tableName,String column,String defaultValue){
        try{
            // The default is wrapped in single quotes, so a null default becomes the text 'null'.
            // Adding a column that already exists throws SQLiteException, which is caught, so
            // repeat calls return normally but each one is reported.
            database.execSQL("ALTER TABLE " + tableName + " ADD " + column + " TEXT NULL  default '"+defaultValue+"'");
        }catch (SQLiteException e){
            CrashReporter.logException(e);
        }
    }

    public static void addIntColumn(SQLiteDatabase database,String tableName,String column,int defaultValue){
        try{
            // The int default is quoted too, so 5 becomes default '5'; SQLite converts it because
            // the column has INTEGER affinity.
            database.execSQL("ALTER TABLE " + tableName + " ADD " + column + " INTEGER NULL  default '"+defaultValue+"'");
        }catch (SQLiteException e){
            CrashReporter.logException(e);
        }
    }

    public static void addLongColumn(SQLiteDatabase database,String tableName,String column,long defaultValue){
        try{
            // LONG is not one of SQLite's type keywords, so under SQLite's affinity rules the
            // column gets NUMERIC affinity.
            database.execSQL("ALTER TABLE " + tableName + " ADD " + column + " LONG NULL  default '"+defaultValue+"'");
        }catch (SQLiteException e){
            CrashReporter.logException(e);
        }
    }

    public static void createAllTables(SQLiteDatabase database){
        AppUtils.logTagged("DbUtil","CreateAllTable");
        // The tables are created before the index, because the index needs the hidden table to
        // exist.
        createTable(database,"hidden");
        createTable(database,"dir");
        // createIndex has no IF NOT EXISTS, so on a database that already has the index this step
        // throws. That failure is caught and logged as "fail", while the tables survive through
        // their "if not exists".
        createIndex(database,"dirIndex","hidden","dest_dir");

    }

    public static void createCompositeIndex(SQLiteDatabase db, String indexName, String tableName, String... columns) {
        try {
            // This exception is caught by the catch below, so an empty column list is only
            // reported and never reaches the caller.
            if (columns == null || columns.length == 0) {
                throw new IllegalArgumentException("At least one column name must be provided");
            }

            StringBuilder columnList = new StringBuilder();
            // Joins the names with ", ", so ("a", "b") becomes "a, b".
            for (int i = 0; i < columns.length; i++) {
                columnList.append(columns[i]);
                if (i < columns.length - 1) {
                    columnList.append(", ");
                }
            }

            // IF NOT EXISTS checks only the index name, so an existing index with that name is
            // kept even if its columns differ.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + tableName + " (" + columnList + ")");
            AppUtils.logTagged("DbUtil", "create composite index " + indexName + " success");
        } catch (Throwable e) {
            CrashReporter.logException(e);
            AppUtils.logTagged("DbUtil", "create composite index " + indexName + " fail");
        }
    }


    public static void createIndex(SQLiteDatabase database, String indexName, String tableName,String columnName){
        try{
            database.execSQL("CREATE  INDEX "+indexName+" ON "+tableName+"("+columnName+")");
            AppUtils.logTagged("DbUtil","create index "+indexName +" success");
        }catch (Throwable throwable){
            CrashReporter.logException(throwable);
            AppUtils.logTagged("DbUtil","create index "+indexName +" fail");
        }
    }

    /**
     * Only "hidden" and "dir" (in any case) create anything; any other name does nothing. With "if
     * not exists", an existing table is left unchanged, including its columns.
     */
    public static void createTable(SQLiteDatabase database,String tableName){
        if ("hidden".equalsIgnoreCase(tableName)) {
            database.execSQL("CREATE TABLE if not exists hidden ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uid TEXT NULL, " +
                    "_data TEXT NULL, " +
                    "bucket_display_name TEXT NULL, " +
                    "format TEXT NULL, " +
                    "type INTEGER DEFAULT 0, " +
                    "state INTEGER DEFAULT 1, " +
                    "src_path TEXT NULL, " +
                    "dest_dir TEXT NULL, " +
                    "file_id TEXT NULL, " +
                    "encrypt_key TEXT NULL, " +
                    "is_encrypted INTEGER DEFAULT 0, " +
                    "file_name TEXT NULL, " +
                    "file_size LONG NULL, " +
                    "md5 TEXT NULL, " +
                    "mode TEXT NULL, " +
                    "url TEXT NULL, " +
                    "thumb_url TEXT NULL, " +
                    "updated_time TEXT NULL, " +
                    "created_time TEXT NULL " +
                    "); ");
            return;
        }

        if ("dir".equalsIgnoreCase(tableName)) {
            database.execSQL("CREATE TABLE if not exists dir ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "file_count INTEGER DEFAULT 0, " +
                    "dir_name TEXT NULL, " +
                    "dir_id TEXT NULL, " +
                    "parent_dir_id TEXT NULL, " +
                    "mode TEXT NULL, " +
                    "state INTEGER DEFAULT 1, " +
                    "cover_path TEXT NULL, " +
                    "is_locked INTEGER DEFAULT 0, " +
                    "sync_to_cloud INTEGER DEFAULT 0, " +
                    "dir_type TEXT NULL, " +
                    "dir_password TEXT NULL, " +
                    "uid TEXT NULL, " +
                    "updated_date LONG NULL, " +
                    "created_date LONG NULL " +
                    "); ");
            return;
        }

    }
}
