/*
 * Wraps the network API and the history table for the view model. The vision, generate, shopping
 * and youtube calls pass straight to the API; only the photo is wrapped as a multipart part, and
 * the recipe is wrapped in a request object. A history entry stores its recipe as JSON text
 * through the injected Json, so saving encodes and loading decodes with the same settings.
 */
package com.melvafen.smartfoodlist.data.repo

import com.melvafen.smartfoodlist.data.api.SmartFoodApi
import com.melvafen.smartfoodlist.data.db.HistoryDao
import com.melvafen.smartfoodlist.data.db.HistoryEntity
import com.melvafen.smartfoodlist.data.model.GenerateRequest
import com.melvafen.smartfoodlist.data.model.Recipe
import com.melvafen.smartfoodlist.data.model.ShoppingRequest
import javax.inject.Inject
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** The backend and the local history behind one door. */
class SmartFoodRepo @Inject constructor(
    private val api: SmartFoodApi,
    private val dao: HistoryDao,
    private val json: Json,
) {
    fun history() = dao.all()

    /** The photo goes out as the multipart part "image", a JPEG. */
    suspend fun vision(bytes: ByteArray) = api.vision(
        MultipartBody.Part.createFormData("image", "ingredient.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
    )

    suspend fun generate(req: GenerateRequest) = api.generate(req)

    suspend fun shopping(recipe: Recipe) = api.shopping(ShoppingRequest(recipe))

    suspend fun youtube(q: String) = api.youtubeLink(q)

    fun loadHistoryRecipe(entity: HistoryEntity): Recipe = json.decodeFromString(entity.recipeJson)

    suspend fun deleteHistory(id: Long) = dao.delete(id)

    suspend fun saveToHistory(recipe: Recipe) {
        // The timestamp is wall-clock milliseconds at save time; the history screen later formats
        // it as a date.
        dao.insert(HistoryEntity(title = recipe.title, recipeJson = json.encodeToString(recipe), cookedAt = System.currentTimeMillis()))
    }
}
