/*
 * Serializable record of one recipe ingredient: name, numeric quantity and unit.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RecipeIngredient(
    val name: String,
    val qty: Double,
    val unit: String,
)
