/*
 * Holds a single Room database named "vault_db", built once when the object is first accessed, so
 * every caller shares the same instance and its DAOs. The builder registers the version 1 to 2
 * migration. It also sends each executed SQL statement to the "vault_db" log tag, using a
 * five-thread pool. The synchronized accessors only hand out that prebuilt instance or DAOs
 * obtained from it.
 */
package com.callalin.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.helper.AppUtils
import com.callalin.application.SneakerApplication
import com.callalin.database.dao.SortOrderDao
import com.callalin.database.dao.TransferRecordDao
import java.util.concurrent.Executors

/**
 * Single point of access to the AppDatabase instance.
 */
object VaultDatabase {

    /**
     * Migration from version 1 to 2: Add SortOrder table.
     */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        // Room calls this when opening a version-1 file, before any DAO query runs. It creates the
        // table first, then the two indexes that depend on it.
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this statement succeed when the table is already present, instead
            // of throwing.
            database.execSQL("""
                CREATE TABLE IF NOT EXISTS sort_order (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    entity_type TEXT NOT NULL,
                    entity_id TEXT NOT NULL,
                    item_id TEXT NOT NULL,
                    sort_position INTEGER NOT NULL,
                    updated_at INTEGER NOT NULL
                )
            """)
            // Allows only one row per entity_type, entity_id and item_id triple, so inserting the
            // same triple twice violates this constraint.
            database.execSQL("""
                CREATE UNIQUE INDEX IF NOT EXISTS index_sort_order_unique 
                ON sort_order(entity_type, entity_id, item_id)
            """)
            // Non-unique index letting lookups by entity pair read rows already ordered by
            // sort_position.
            database.execSQL("""
                CREATE INDEX IF NOT EXISTS index_sort_order_position 
                ON sort_order(entity_type, entity_id, sort_position)
            """)
            // Reached only if all three statements succeeded, because a failing execSQL throws
            // first.
            AppUtils.logTagged("vault_db", "Migration 1->2 completed: sort_order table created")
        }
    }

    /**
     * The singleton database instance.
     */
    private val appDatabase: AppDatabase =
        Room.databaseBuilder(
            SneakerApplication.instance,
            AppDatabase::class.java,
            "vault_db"
        )
            .addMigrations(MIGRATION_1_2)
            .setQueryCallback(
                { sqlQuery, _ -> AppUtils.logTagged("vault_db", sqlQuery) },
                Executors.newFixedThreadPool(5)
            )
            .build()

    /**
     * Returns the database itself; opening it early warms it up.
     */
    @Synchronized
    fun getInstance(): AppDatabase = appDatabase

    /**
     * Returns the SortOrderDao instance.
     */
    @Synchronized
    fun sortOrderDao(): SortOrderDao = appDatabase.sortOrderDao()

    /**
     * Returns the TransferRecordDao instance.
     */
    @Synchronized
    fun transferRecordDao(): TransferRecordDao = appDatabase.transferRecordDao()
}
