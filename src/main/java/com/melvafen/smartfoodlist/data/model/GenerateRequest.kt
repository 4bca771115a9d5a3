/*
 * JSON body for recipe generation; timeBand is sent as time_band, every other field under its own
 * name.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenerateRequest(
    val meal: String,
    val participants: Int,
    @SerialName("time_band") val timeBand: String,
    val difficulty: Int,
    val moods: List<String>,
    val diet: String,
    val ingredients: List<String>,
)
