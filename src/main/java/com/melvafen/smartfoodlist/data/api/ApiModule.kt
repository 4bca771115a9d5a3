package com.melvafen.smartfoodlist.data.api

import android.content.Context

import com.melvafen.smartfoodlist.R

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object ApiModule {

    /** Keys the app does not model are skipped, so the backend may send more. */
    @Provides
    @Singleton
    fun json(): Json = Json { ignoreUnknownKeys = true }

    /** The base URL is the string resource base_url, a setting rather than code. */
    @Provides
    @Singleton
    fun api(@ApplicationContext ctx: Context, json: Json): SmartFoodApi =
        Retrofit.Builder()
            .baseUrl(ctx.getString(R.string.base_url))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(SmartFoodApi::class.java)
}
