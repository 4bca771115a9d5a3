/*
 * Room database holding only the history table, reached through its DAO.
 */
package com.melvafen.smartfoodlist.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [HistoryEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun history(): HistoryDao
}
