/*
 * Models one shopping entry for kotlinx.serialization; only the cost field is renamed, to the JSON
 * key estimated_cost_eur.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShoppingItem(
    val name: String,
    val qty: Double,
    val unit: String,
    val category: String,
    @SerialName("estimated_cost_eur")
    val estimatedCostEur: Double,
)
