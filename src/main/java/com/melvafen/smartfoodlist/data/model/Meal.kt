/*
 * Defines three fixed meal kinds, with ordinals following PRANZO, CENA, APERITIVO.
 */
package com.melvafen.smartfoodlist.data.model

enum class Meal { PRANZO, CENA, APERITIVO }
