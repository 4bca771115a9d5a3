package com.melvafen.smartfoodlist.ui.screens

import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

// Drops the ingredient slot at idx.
internal class RemoveIngredientSlotAction(private val vm: SmartFoodViewModel, private val idx: Int) : () -> Unit {
    /**
     * idx is fixed at construction; a kept instance still targets that position.
     */
    override fun invoke() = vm.removeIngredientSlot(idx)
}
