/*
 * Room row for one unlock attempt. It holds the time, whether the attempt succeeded, whether it
 * was a decoy visit, and an optional image path.
 */
package com.callalin.data.datasource.local.db.entities;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One recorded unlock attempt (table break_in_attempts).
 */
@Entity(tableName = "break_in_attempts")
public class BreakInAttemptEntity {
    /**
     * Rows built with id 0 get a new id from Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;
    public boolean wasSuccess;
    public boolean isDecoyVisit;
    @Nullable
    public String imagePath;

    /**
     * The no-argument constructor Room uses when it reads rows.
     */
    public BreakInAttemptEntity() {
    }

    @Ignore
    public BreakInAttemptEntity(long timestamp, boolean wasSuccess, boolean isDecoyVisit, @Nullable String imagePath) {
        this.timestamp = timestamp;
        this.wasSuccess = wasSuccess;
        this.isDecoyVisit = isDecoyVisit;
        this.imagePath = imagePath;
    }
}
