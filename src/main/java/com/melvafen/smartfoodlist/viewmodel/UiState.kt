/*
 * Immutable screen state that combines the setup form with loading flags, error text and the
 * generated, selected, shopping and video results, each of them null until set.
 */
package com.melvafen.smartfoodlist.viewmodel

import com.melvafen.smartfoodlist.data.model.GenerateResponse
import com.melvafen.smartfoodlist.data.model.Recipe
import com.melvafen.smartfoodlist.data.model.ShoppingResponse
import com.melvafen.smartfoodlist.data.model.YouTubeLink

/**
 * The defaults describe an idle screen with empty progress text.
 */
data class UiState(
    val setup: SetupState = SetupState(),
    val isLoading: Boolean = false,
    val recognizingIdx: Int? = null,
    val error: String? = null,
    val generation: GenerateResponse? = null,
    val selectedRecipe: Recipe? = null,
    val shopping: ShoppingResponse? = null,
    val checked: Set<String> = emptySet(),
    val youtube: YouTubeLink? = null,
    val progress: String = "",
)
