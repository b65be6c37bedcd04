/*
 * Room data-access interface over the transfer_record table. It inserts and updates FileRecord
 * rows, looks up one row by file path or file id, pages through rows of one transfer type filtered
 * by state, and deletes rows by path.
 */
package com.callalin.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.callalin.database.entity.FileRecord;

import java.util.List;

/**
 * RecordDao 数据操作
 */
@Dao
public interface TransferRecordDao {

    /**
     * Returns the row id Room assigns to the inserted row.
     */
    @Insert
    long insertRecord(FileRecord transferRecord);

    @Update
    void updateRecord(FileRecord... transferRecords);

    @Query("SELECT * FROM transfer_record WHERE filePath = (:path)")
    FileRecord queryRecordInfoByPath(String path);

    @Query("SELECT * FROM transfer_record WHERE fileId = (:fileId)")
    FileRecord queryRecordInfoByFileId(String fileId);

    /**
     * Ascending createTime with LIMIT 1 returns the earliest-created row whose state is in states,
     * or null when no row matches.
     */
    @Query("SELECT * FROM transfer_record WHERE transferState in (:states) and transferType = (:transferType) ORDER BY createTime ASC LIMIT 1")
    FileRecord getLatestRecord(int[] states, String transferType);

    /**
     * Uses the LIMIT offset,count form, so startIndex 20 with pageSize 10 skips 20 rows and
     * returns the next 10 in creation order.
     */
    @Query("SELECT * FROM transfer_record WHERE transferState != (:notState) and transferType = (:transferType) ORDER BY createTime ASC LIMIT (:startIndex),(:pageSize) ")
    List<FileRecord> getUploadingRecord(int notState, String transferType, int startIndex, int pageSize);

    /**
     * Sorted newest update first.
     */
    @Query("SELECT * FROM transfer_record WHERE transferState = (:state) and transferType = (:transferType) ORDER BY updateTime DESC LIMIT (:startIndex),(:pageSize) ")
    List<FileRecord> getUploadedRecord(int state, String transferType, int startIndex, int pageSize);

    @Query("DELETE FROM transfer_record where filePath = (:filePath)")
    void deleteRecordByPath(String filePath);
}
