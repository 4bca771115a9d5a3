/*
 * Declares a top-level read-only list of eight mood labels, kept in this order.
 */
package com.melvafen.smartfoodlist.data.model

val AvailableMoods = listOf(
    "Comfort", "Leggero", "Romantico", "Veloce", "Festa", "Tradizionale", "Sperimentale", "Sano"
)
