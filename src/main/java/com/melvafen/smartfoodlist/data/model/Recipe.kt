/*
 * Holds one recipe as an immutable serializable record, mapping snake_case JSON keys onto
 * camelCase properties and nesting ingredient and step lists.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property is nullable or has a default, so decoding fails when any key is missing.
 */
@Serializable
data class Recipe(
    val id: String,
    val title: String,
    val description: String,
    @SerialName("time_minutes") val timeMinutes: Int,
    val difficulty: Int,
    val servings: Int,
    @SerialName("estimated_cost_eur") val estimatedCostEur: Double,
    @SerialName("matches_ingredients") val matchesIngredients: List<String>,
    val ingredients: List<RecipeIngredient>,
    val steps: List<RecipeStep>,
    @SerialName("youtube_query") val youtubeQuery: String
)
