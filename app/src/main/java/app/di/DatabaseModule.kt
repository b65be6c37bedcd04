package app.di

import com.callalin.data.datasource.local.db.BreakInDatabase
import com.callalin.data.datasource.local.db.dao.BreakInAttemptDao
import com.callalin.database.AppDatabase
import com.callalin.database.VaultDatabase
import com.callalin.database.dao.SortOrderDao
import com.callalin.database.dao.TransferRecordDao
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The Room databases and their DAOs: vault_db through VaultDatabase (sort orders, upload queue)
 * and the break-in database (recorded unlock attempts).
 */
object DatabaseModule {
    val module = module {
        single<AppDatabase> { VaultDatabase.getInstance() }
        single<SortOrderDao> { VaultDatabase.sortOrderDao() }
        single<TransferRecordDao> { VaultDatabase.transferRecordDao() }

        single<BreakInDatabase> { BreakInDatabase.getInstance(androidContext()) }
        single<BreakInAttemptDao> { get<BreakInDatabase>().breakInAttemptDao() }
    }
}
