package com.melvafen.smartfoodlist

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvafen.smartfoodlist.ui.screens.SetupScreen
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

/** The app's screens; the view model comes from Hilt, through the activity. */
@Composable
fun SmartFoodRoot(vm: SmartFoodViewModel = viewModel()) {
    MaterialTheme {
        SetupScreen(vm, onGenerated = {}, onOpenHistory = {})
    }
}
