/*
 * Room database with a single table for break-in attempts. It is reached through a lazily built
 * process-wide instance stored in the file breakin_db.
 */
package com.callalin.data.datasource.local.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.callalin.data.datasource.local.db.dao.BreakInAttemptDao;
import com.callalin.data.datasource.local.db.entities.BreakInAttemptEntity;

/**
 * The break-in alert's own database (breakin_db): the recorded unlock attempts.
 */
@Database(entities = {BreakInAttemptEntity.class}, version = 1, exportSchema = false)
public abstract class BreakInDatabase extends RoomDatabase {

    // volatile lets threads that skip the lock see a fully built instance.
    private static volatile BreakInDatabase instance;

    public abstract BreakInAttemptDao breakInAttemptDao();

    // Double-checked locking builds the database once; the application context keeps the singleton
    // from holding on to an activity.
    public static BreakInDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BreakInDatabase.class) {
                if (instance == null) {
                    // Schema version 1 with no migrations added and no schema export.
                    instance = Room.databaseBuilder(context.getApplicationContext(), BreakInDatabase.class, "breakin_db").build();
                }
            }
        }
        return instance;
    }
}
