/*
 * Serializable video link record; videoId maps to JSON key video_id, the other fields keep their
 * own names.
 */
package com.melvafen.smartfoodlist.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class YouTubeLink(
    @SerialName("video_id") val videoId: String,
    val title: String, val channel: String, val thumbnail: String, val url: String
)
