/*
 * Serializable shopping payload: a list of items plus one total, read from JSON key total_eur.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShoppingResponse(val items: List<ShoppingItem>, @SerialName("total_eur") val totalEur: Double)
