package com.melvafen.smartfoodlist.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One cooked dish in the local history journal. */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val recipeJson: String,
    val cookedAt: Long,
)
