/*
 * Serializable payload carrying exactly one ingredient as a string.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.Serializable

@Serializable
data class VisionResponse(val ingredient: String)
