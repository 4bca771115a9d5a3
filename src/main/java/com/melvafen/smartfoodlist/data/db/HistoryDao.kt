/*
 * Accesses the history table: all() re-emits the full list, newest cookedAt first, after each
 * change; insert returns the new row id.
 */
package com.melvafen.smartfoodlist.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDao {
    @Query("SELECT * FROM history ORDER BY cookedAt DESC")
    fun all(): Flow<List<HistoryEntity>>

    @Insert
    suspend fun insert(e: HistoryEntity): Long

    @Query("DELETE FROM history WHERE id = :id")
    suspend fun delete(id: Long)
}
