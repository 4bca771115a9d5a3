/*
 * Three fixed time bands, each carrying its own display label string.
 */
package com.melvafen.smartfoodlist.data.model

enum class TimeBand(val label: String) { VELOCE("Veloce <20'"), MEDIO("Medio 20-45'"), LUNGO("Lungo >45'") }
