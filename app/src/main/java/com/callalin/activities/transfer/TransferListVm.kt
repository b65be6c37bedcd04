package com.callalin.activities.transfer

import androidx.lifecycle.ViewModel
import com.callalin.database.VaultDatabase
import com.callalin.database.entity.FileRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Pages of upload records for the transfer list: the ones still uploading (any state but
 * uploaded) and the uploaded ones. loadMore=false starts again at the first page; true gives the
 * next page.
 */
class TransferListVm : ViewModel() {
    private val pageSize = 20
    private var uploadingPage = 0
    private var uploadedPage = 0

    fun loadUploadingRecords(loadMore: Boolean): Flow<List<FileRecord>> = flow {
        uploadingPage = if (loadMore) uploadingPage + 1 else 0
        emit(
            VaultDatabase.transferRecordDao()
                .getUploadingRecord(STATE_UPLOADED, TYPE_UPLOAD, uploadingPage * pageSize, pageSize)
        )
    }

    fun loadUploadedRecords(loadMore: Boolean): Flow<List<FileRecord>> = flow {
        uploadedPage = if (loadMore) uploadedPage + 1 else 0
        emit(
            VaultDatabase.transferRecordDao()
                .getUploadedRecord(STATE_UPLOADED, TYPE_UPLOAD, uploadedPage * pageSize, pageSize)
        )
    }

    companion object {
        /** The record state FileSyncManager sets when a file has reached the cloud. */
        const val STATE_UPLOADED = 3
        const val TYPE_UPLOAD = "UPLOAD"
    }
}
