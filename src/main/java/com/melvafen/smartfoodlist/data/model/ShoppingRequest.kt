/*
 * Pairs a Recipe with a list of pantry excludes; a missing pantry_excludes key decodes as an empty
 * list.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShoppingRequest(
    val recipe: Recipe,
    @SerialName("pantry_excludes")
    val pantryExcludes: List<String> = emptyList(),
)
