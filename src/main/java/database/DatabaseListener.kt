/*
 * Callback for database creation; the default body does nothing.
 */
package database

import androidx.sqlite.db.SupportSQLiteDatabase

interface DatabaseListener {
    fun onCreate(db: SupportSQLiteDatabase) {}
}
