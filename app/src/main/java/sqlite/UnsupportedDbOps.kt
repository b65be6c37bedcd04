/*
 * Stub database operations: write-ahead logging is reported as off, and executing SQL always
 * throws.
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

object UnsupportedDbOps {
    @JvmStatic
    fun isWriteAheadLoggingEnabled(db: SupportSQLiteDatabase?): Boolean = false

    @JvmStatic
    fun execSql(db: SupportSQLiteDatabase?, sql: String, bindArgs: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
