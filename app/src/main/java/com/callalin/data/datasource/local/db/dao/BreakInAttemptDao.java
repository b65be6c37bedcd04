/*
 * Room DAO for break-in attempts: insert one, list all newest first, or delete all.
 */
package com.callalin.data.datasource.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.callalin.data.datasource.local.db.entities.BreakInAttemptEntity;

import java.util.List;

@Dao
public interface BreakInAttemptDao {

    /**
     * Returns the row id Room assigns to the new attempt.
     */
    @Insert
    long insertAttempt(BreakInAttemptEntity attempt);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM break_in_attempts ORDER BY timestamp DESC")
    List<BreakInAttemptEntity> getAllAttempts();

    /**
     * Deletes every row, but files named by imagePath are left on disk.
     */
    @Query("DELETE FROM break_in_attempts")
    void deleteAllAttempts();
}
