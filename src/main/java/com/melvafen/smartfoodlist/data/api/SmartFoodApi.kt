/*
 * Declares the suspend calls to the backend: recipe generation, shopping list building, ingredient
 * recognition from an uploaded image, and a video link lookup. Each call takes a request object or
 * an image part and returns a decoded response, so callers must run them from a coroutine.
 */
package com.melvafen.smartfoodlist.data.api

import com.melvafen.smartfoodlist.data.model.GenerateRequest
import com.melvafen.smartfoodlist.data.model.GenerateResponse
import com.melvafen.smartfoodlist.data.model.ShoppingRequest
import com.melvafen.smartfoodlist.data.model.ShoppingResponse
import com.melvafen.smartfoodlist.data.model.VisionResponse
import com.melvafen.smartfoodlist.data.model.YouTubeLink

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit client for the backend. All routes live under `/api/…`.
 */
interface SmartFoodApi {

    @POST("api/generate-recipes")
    suspend fun generate(@Body req: GenerateRequest): GenerateResponse

    @POST("api/shopping-list")
    suspend fun shopping(@Body req: ShoppingRequest): ShoppingResponse

    /** Multipart image upload. */
    @Multipart
    @POST("api/vision-ingredient")
    suspend fun vision(@Part image: MultipartBody.Part): VisionResponse

    /**
     * The search text travels in the q query parameter of the URL, not in a body.
     */
    @GET("api/youtube-link")
    suspend fun youtubeLink(@Query("q") q: String): YouTubeLink
}
