/*
 * Holds one decoded generation result: the ingredient match text, its recipes and a cached flag.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key ingredient_match fills ingredientMatch, and a missing cached key decodes as false.
 */
@Serializable
data class GenerateResponse(
    @SerialName("ingredient_match") val ingredientMatch: String,
    val recipes: List<Recipe>,
    val cached: Boolean = false
)
