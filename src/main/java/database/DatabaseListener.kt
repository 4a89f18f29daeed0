package database

import sqlite.SqlDatabase

interface DatabaseListener {
    /**
     * Empty by default, so implementers override it only when needed.
     */
    fun onCreate(db: SqlDatabase) {}
}
