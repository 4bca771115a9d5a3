package com.melvafen.smartfoodlist.data.model

/** Diet options with their display labels. */
enum class Diet(val label: String) {
    /**
     * Labels are display text, separate from the constant names.
     */
    ONNIVORO("Onnivoro"),
    VEGETARIANO("Vegetariano"),
    VEGANO("Vegano"),
    PESCETARIANO("Pescetariano"),
    KETO("Keto"),
    GLUTEN_FREE("Gluten-free"),
    LACTOSE_FREE("Lactose-free"),
}
