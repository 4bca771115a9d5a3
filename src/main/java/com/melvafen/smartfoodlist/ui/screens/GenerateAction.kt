/*
 * Packages the view model's generate call as a reusable () -> Unit value.
 */
package com.melvafen.smartfoodlist.ui.screens

import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

// Starts generation.
internal class GenerateAction(private val vm: SmartFoodViewModel) : () -> Unit {
    override fun invoke() = vm.generate()
}
