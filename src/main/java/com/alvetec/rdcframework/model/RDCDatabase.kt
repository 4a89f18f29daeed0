package com.alvetec.rdcframework.model

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import deposit.DepositHandler
import deposit.DepositItemRepository
import deposit.HistoryDao

/**
 * Database for offline persistence of the deposit entry.
 *
 * This is a singleton database access point. It is built with the application context
 * of the given context.
 */
abstract class RDCDatabase : RoomDatabase() {
    abstract fun depositDao(): DepositHandler
    abstract fun depositItemDao(): HistoryDao
    abstract fun depositHistoryDao(): DepositItemRepository

    companion object {
        @Volatile
        private var INSTANCE: RDCDatabase? = null

        fun getDatabase(context: Context): RDCDatabase {
            if (INSTANCE == null) {
                synchronized(RDCDatabase::class.java) {
                    if (INSTANCE == null) {
                        // Using the application context keeps the instance from holding a
                        // shorter-lived context alive.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            RDCDatabase::class.java,
                            "RDC"
                        ).fallbackToDestructiveMigration(true).build()
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * This closes the current instance and drops the reference; the next getDatabase call builds a new instance.
         */
        fun clearInstance() {
            synchronized(RDCDatabase::class.java) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }
    }
}
