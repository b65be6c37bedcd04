/*
 * Declares the Room database holding FileRecord and SortOrderEntity rows at schema version 2, with
 * no exported schema file, and exposes one abstract accessor per DAO for Room to implement.
 */
package com.callalin.database;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.callalin.database.dao.SortOrderDao;
import com.callalin.database.dao.TransferRecordDao;

import com.callalin.database.entity.FileRecord;
import com.callalin.database.entity.SortOrderEntity;

@Database(entities = {FileRecord.class, SortOrderEntity.class}, version = 2, exportSchema = false)
@StabilityInferred(parameters = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SortOrderDao sortOrderDao();

    public abstract TransferRecordDao transferRecordDao();
}
