/*
 * Room database at schema version 1 with no exported schema file, listing TransferRecord as its
 * only entity and exposing its DAO through an abstract accessor that Room implements.
 */
package com.callalin.database.transfer;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * AppDatabase
 *
 * @ClassName: AppDatabase
 */
@StabilityInferred(parameters = 1)
@Database(entities = {TransferRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract TransferRecordDao transferRecordDao();
}
