/*
 * Gives Hilt one shared database and a history DAO built from it.
 */
package com.melvafen.smartfoodlist.data.db

import android.content.Context

import androidx.room.Room

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DbModule {

    /**
     * A single Room instance is kept; without a migration, a schema version change wipes stored
     * history instead of failing.
     */
    @Provides
    @Singleton
    fun db(@ApplicationContext ctx: Context): AppDatabase =
        Room.databaseBuilder(ctx, AppDatabase::class.java, "smartfood.db")
            .fallbackToDestructiveMigration()
            .build()

    @Provides
    fun historyDao(db: AppDatabase): HistoryDao = db.history()
}
