/*
 * Builds one Room database when the companion is first touched and exposes its transfer-record DAO
 * through a synchronized getter, logging each query on a five-thread pool.
 */
package com.callalin.database.transfer

import androidx.room.Room
import com.callalin.application.SneakerApplication
import java.util.concurrent.Executors
import util.AppUtils

class TransferRecordHelper private constructor() {
    private val transferRecordDao: TransferRecordDao

    companion object {
        /**
         * Created eagerly with the companion, so SneakerApplication.instance must already be set
         * before helper is first read.
         */
        private val instance = TransferRecordHelper()

        val helper: TransferRecordDao
            @Synchronized get() = instance.transferRecordDao

    }

    init {
        // Every executed SQL query is logged under the database name
        val build = Room.databaseBuilder(SneakerApplication.instance, AppDatabase::class.java, "vault_db")
                .setQueryCallback({ sqlQuery, _ -> AppUtils.log("vault_db", sqlQuery) }, Executors.newFixedThreadPool(5))
                .build()
        // Only the DAO is kept.
        transferRecordDao = build.transferRecordDao()
    }
}
