/*
 * Holds the meal setup choices as an immutable value, with defaults so that a no-argument
 * constructor gives a complete starting form.
 */
package com.melvafen.smartfoodlist.viewmodel

import com.melvafen.smartfoodlist.data.model.Diet
import com.melvafen.smartfoodlist.data.model.Meal
import com.melvafen.smartfoodlist.data.model.TimeBand

/**
 * Ingredients start as three blank entries.
 */
data class SetupState(
    val meal: Meal = Meal.CENA,
    val participants: Int = 2,
    val timeBand: TimeBand = TimeBand.MEDIO,
    val difficulty: Int = 3,
    val moods: Set<String> = emptySet(),
    val diet: Diet = Diet.ONNIVORO,
    val ingredients: List<String> = listOf("", "", ""),
)
