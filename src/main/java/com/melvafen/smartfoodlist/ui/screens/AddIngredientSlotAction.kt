/*
 * Adapts the view model's slot-adding call into a () -> Unit function object.
 */
package com.melvafen.smartfoodlist.ui.screens

import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

// Adds one blank ingredient slot.
internal class AddIngredientSlotAction(private val vm: SmartFoodViewModel) : () -> Unit {
    override fun invoke() = vm.addIngredientSlot()
}
