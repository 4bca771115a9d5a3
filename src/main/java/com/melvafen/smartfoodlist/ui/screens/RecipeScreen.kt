/*
 * Shows the selected recipe's facts, ingredients and numbered steps, then either a button that
 * asks the view model for a shopping list or, once the list is held in state, its rows and total.
 * Everything is read from one collected state snapshot, so the state that follows the shopping
 * request swaps the button for the list with no further calls. The last button hands control to
 * cooking through onCook.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

@Composable
fun RecipeScreen(vm: SmartFoodViewModel, onBack: () -> Unit, onCook: () -> Unit) {
    val ui by vm.state.collectAsState()
    // Nothing is shown while no recipe is selected.
    val recipe = ui.selectedRecipe ?: return
    Scaffold(
        topBar = { TopAppBar(title = { Text(recipe.title) }, navigationIcon = { BackIcon(onBack) }) },
    ) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("${recipe.timeMinutes} min · ${recipe.servings} persone · Difficoltà ${recipe.difficulty}/5")
            SectionLabel("Ingredienti")
            // The quantity prints in Kotlin's default text form, and the tests expect a qty of 300
            // from the backend to show as "300.0".
            recipe.ingredients.forEach { Text("• ${it.qty} ${it.unit} ${it.name}") }
            SectionLabel("Procedimento")
            recipe.steps.forEach { Text("${it.n}. ${it.text}") }
            val shopping = ui.shopping
            if (shopping == null) {
                // Disabled while a request is running, so repeated taps cannot send a second
                // shopping request.
                OutlinedButton(onClick = vm::buildShoppingList, enabled = !ui.isLoading, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.ShoppingCart, null)
                    Text("Lista della spesa")
                }
            } else {
                SectionLabel("Lista della spesa")
                // A row counts as ticked when its exact name is in the state's checked collection,
                // so two items that share a name tick together.
                shopping.items.forEach { ShoppingItemRow(it, it.name in ui.checked, vm) }
                // Two decimals in the default locale, so a total of 1.2 shows as "1.20€".
                Text("Totale: ${"%.2f".format(shopping.totalEur)}€", style = MaterialTheme.typography.titleMedium)
            }
            ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onCook,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(16.dp),
            ) { Text("Inizia a cucinare") }
        }
    }
}
