package com.melvafen.smartfoodlist

import androidx.activity.compose.BackHandler
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvafen.smartfoodlist.ui.screens.CookScreen
import com.melvafen.smartfoodlist.ui.screens.HistoryScreen
import com.melvafen.smartfoodlist.ui.screens.RecipeScreen
import com.melvafen.smartfoodlist.ui.screens.RecipesScreen
import com.melvafen.smartfoodlist.ui.screens.SetupScreen
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

private enum class Screen { SETUP, RECIPES, RECIPE, COOK, HISTORY }

/** The app's screens; the view model comes from Hilt, through the activity. */
@Composable
fun SmartFoodRoot(vm: SmartFoodViewModel = viewModel()) {
    // The screens walked through, the one shown last.
    val stack = remember { mutableStateListOf(Screen.SETUP) }
    fun go(screen: Screen) = stack.add(screen)
    fun back() {
        stack.removeAt(stack.lastIndex)
        // SetupScreen moves on at once while a generation is held, so it gets a fresh state.
        if (stack.last() == Screen.SETUP) vm.reset()
    }
    BackHandler(enabled = stack.size > 1) { back() }
    MaterialTheme {
        when (stack.last()) {
            Screen.SETUP -> SetupScreen(vm, onGenerated = { go(Screen.RECIPES) }, onOpenHistory = { go(Screen.HISTORY) })
            Screen.RECIPES -> RecipesScreen(vm, onBack = ::back, onOpen = { go(Screen.RECIPE) })
            Screen.RECIPE -> RecipeScreen(vm, onBack = ::back, onCook = { go(Screen.COOK) })
            Screen.COOK -> CookScreen(vm, onDone = {
                vm.onCookingCompleted()
                while (stack.size > 1) back()
            })
            Screen.HISTORY -> HistoryScreen(vm, onBack = ::back, onOpen = { go(Screen.RECIPE) })
        }
    }
}
