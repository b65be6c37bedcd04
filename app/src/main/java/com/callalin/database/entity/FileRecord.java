package com.callalin.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the cloud upload queue (table transfer_record): which hidden file, its state
 * (0 new, 1 uploading, 2 waiting, 3 done, 4 failed, 5 gone, 6 too large), the last error, the
 * direction ("UPLOAD") and the upload progress.
 */
@Entity(tableName = "transfer_record", indices = {@Index("uid")})
public class FileRecord {
    public String uid;
    public String dirId;
    public String fileId;
    public String fileName;
    public Long fileSize;
    public String filePath;
    @ColumnInfo(name = "transferState")
    public Integer state;
    @ColumnInfo(name = "errorMessage")
    public String message;
    @ColumnInfo(name = "transferType")
    public String type;
    @ColumnInfo(name = "transferPos")
    public Long progress;
    public Long createTime;
    public Long updateTime;
    @PrimaryKey(autoGenerate = true)
    public long recordId;

    public FileRecord() {
    }

    @Ignore
    public FileRecord(String uid, String dirId, String fileId, String fileName, Long fileSize, String filePath,
                      Integer state, String message, String type, Long progress, Long createTime, Long updateTime) {
        this.uid = uid;
        this.dirId = dirId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.state = state;
        this.message = message;
        this.type = type;
        this.progress = progress;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}
