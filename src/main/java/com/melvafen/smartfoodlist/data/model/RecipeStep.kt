/*
 * Serializable recipe step holding n, text and an optional timer.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecipeStep(
    val n: Int,
    val text: String,
    @SerialName("timer_minutes") val timerMinutes: Int? = null,
)
