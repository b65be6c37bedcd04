/*
 * Implements the Room database declared by AppDatabase. It builds the SQLite open helper, whose
 * delegate creates, drops and validates the transfer_record and sort_order tables, and it hands
 * out one lazily created DAO of each type, bound to this instance. Room calls createOpenHelper and
 * createInvalidationTracker while the database is set up. onOpen then stores the opened connection
 * and starts the invalidation tracker before user callbacks run. clearAllTables empties both
 * tables in one transaction and then compacts the file.
 */
package com.callalin.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.callalin.database.dao.SortOrderDao;
import com.callalin.database.dao.SortOrderDao_Impl;
import com.callalin.database.dao.TransferRecordDao;
import com.callalin.database.dao.TransferRecordDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances are volatile, so the unlocked null check in each getter sees a fully
     * built object published by another thread.
     */
    private volatile SortOrderDao _sortOrderDao;
    private volatile TransferRecordDao _transferRecordDao;

    @Override // com.callalin.database.AppDatabase
    public TransferRecordDao transferRecordDao() {
        TransferRecordDao transferRecordDao;
        // On the fast path, once the DAO is set it is returned without taking the lock.
        if (this._transferRecordDao != null) {
            return this._transferRecordDao;
        }
        // The null check is repeated under the lock, so two threads racing past the first check
        // still create only one TransferRecordDao_Impl.
        synchronized (this) {
            if (this._transferRecordDao == null) {
                this._transferRecordDao = new TransferRecordDao_Impl(this);
            }
            transferRecordDao = this._transferRecordDao;
        }
        return transferRecordDao;
    }

    @Override // com.callalin.database.AppDatabase
    public SortOrderDao sortOrderDao() {
        SortOrderDao sortOrderDao;
        // This uses the same double-checked locking as transferRecordDao, guarding _sortOrderDao
        // with the same monitor.
        if (this._sortOrderDao != null) {
            return this._sortOrderDao;
        }
        synchronized (this) {
            if (this._sortOrderDao == null) {
                this._sortOrderDao = new SortOrderDao_Impl(this);
            }
            sortOrderDao = this._sortOrderDao;
        }
        return sortOrderDao;
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Rejects calls from the main thread unless the builder allowed main-thread queries,
        // because the deletes, checkpoint and VACUUM below block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `transfer_record`");
            writableDatabase.execSQL("DELETE FROM `sort_order`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even when a delete throws, so the connection
            // is not left inside an open transaction.
            super.endTransaction();
            // A full WAL checkpoint copies logged pages into the main file before compaction. The
            // cursor is closed at once because only the side effect is wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is compacted only when this
            // call was not nested in an outer transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Builds the open helper through the configured factory. The delegate's 2 is the schema
        // version, and the first hash string must equal the one createAllTables writes into
        // room_master_table.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Every column except recordId is nullable. Because recordId is AUTOINCREMENT,
                // SQLite does not reuse an id even after rows are deleted.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `transfer_record` (`uid` TEXT, `dirId` TEXT, `fileId` TEXT, `fileName` TEXT, `fileSize` INTEGER, `filePath` TEXT, `transferState` INTEGER, `errorMessage` TEXT, `transferType` TEXT, `transferPos` INTEGER, `createTime` INTEGER, `updateTime` INTEGER, `recordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // This index is not unique, so several records may share one uid.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_transfer_record_uid` ON `transfer_record` (`uid`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sort_order` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entity_type` TEXT NOT NULL, `entity_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `sort_position` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
                // Each item_id has at most one row per (entity_type, entity_id) pair. A second
                // insert of the same triple violates this index unless the insert uses a conflict
                // strategy.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sort_order_unique` ON `sort_order` (`entity_type`, `entity_id`, `item_id`)");
                // Covers lookups by entity_type and entity_id returned in sort_position order.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_sort_order_position` ON `sort_order` (`entity_type`, `entity_id`, `sort_position`)");
                // The single row written into this table holds the identity hash that Room
                // compares on later opens to detect a changed schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec7a3346b2107dba69a794e5974f6071')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs on destructive migration. Dropping both tables lets createAllTables rebuild
                // them empty, so all stored rows are lost.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `transfer_record`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sort_order`");
                // The guard skips notification when no callback list exists.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = AppDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs only when the file is first created, after createAllTables, and passes the
                // new database to each registered callback.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = AppDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored and the invalidation tracker initialised before user
                // onOpen callbacks run, so queries or observers they set up find a working
                // tracker.
                AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = AppDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes Room's FTS sync triggers before migrations touch the tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected transfer_record layout and compares it with what
                // TableInfo.read finds on disk. Any difference in columns, types, nullability,
                // primary key or indexes fails validation.
                HashMap map = new HashMap(13);
                map.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                map.put("dirId", new TableInfo.Column("dirId", "TEXT", false, 0, null, 1));
                map.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0, null, 1));
                map.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0, null, 1));
                map.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                map.put("transferState", new TableInfo.Column("transferState", "INTEGER", false, 0, null, 1));
                map.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, 1));
                map.put("transferType", new TableInfo.Column("transferType", "TEXT", false, 0, null, 1));
                map.put("transferPos", new TableInfo.Column("transferPos", "INTEGER", false, 0, null, 1));
                map.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, 1));
                map.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, 1));
                // recordId is the only NOT NULL column here and sits at primary-key position 1.
                map.put("recordId", new TableInfo.Column("recordId", "INTEGER", true, 1, null, 1));
                // This table has no foreign keys, so the foreign-key set stays empty.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_transfer_record_uid", false, Arrays.asList("uid"), Arrays.asList("ASC")));
                TableInfo tableInfo = new TableInfo("transfer_record", map, hashSet, hashSet2);
                TableInfo tableInfoRead = TableInfo.read(supportSQLiteDatabase, "transfer_record");
                // A mismatch returns at once, so sort_order is checked only after transfer_record
                // passes. The message carries both the expected and the found layouts.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "transfer_record(com.callalin.database.entity.TransferRecordInfo).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                HashMap map2 = new HashMap(6);
                // Every sort_order column is NOT NULL, matching the CREATE statement in
                // createAllTables. The two must change together, or every open fails validation.
                map2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map2.put("entity_type", new TableInfo.Column("entity_type", "TEXT", true, 0, null, 1));
                map2.put("entity_id", new TableInfo.Column("entity_id", "TEXT", true, 0, null, 1));
                map2.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, 1));
                map2.put("sort_position", new TableInfo.Column("sort_position", "INTEGER", true, 0, null, 1));
                map2.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(2);
                // Index names, uniqueness, columns and sort orders must match the CREATE INDEX
                // statements exactly, or validation fails.
                hashSet4.add(new TableInfo.Index("index_sort_order_unique", true, Arrays.asList("entity_type", "entity_id", "item_id"), Arrays.asList("ASC", "ASC", "ASC")));
                hashSet4.add(new TableInfo.Index("index_sort_order_position", false, Arrays.asList("entity_type", "entity_id", "sort_position"), Arrays.asList("ASC", "ASC", "ASC")));
                TableInfo tableInfo2 = new TableInfo("sort_order", map2, hashSet3, hashSet4);
                TableInfo tableInfoRead2 = TableInfo.read(supportSQLiteDatabase, "sort_order");
                // Both tables matched, so the schema is reported valid with no message.
                if (tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "sort_order(com.callalin.database.entity.SortOrderEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
            }

            // There is nothing to restore after a migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }
        }, "ec7a3346b2107dba69a794e5974f6071", "19d09fbaf9669126d17b074e069a193e")).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Watches both tables with no shadow tables or views, so a write to either table notifies
        // observers of queries that read it.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "transfer_record", "sort_order");
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Returns an empty list because no auto-migrations exist for this schema.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty, so Room requires no AutoMigrationSpec instances from the builder.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the value its implementation class supplies. Room reads this
        // map to check the type converters each DAO needs.
        HashMap map = new HashMap();
        map.put(TransferRecordDao.class, TransferRecordDao_Impl.emptyRecordList());
        map.put(SortOrderDao.class, SortOrderDao_Impl.emptyList());
        return map;
    }
}
