/*
 * Lists the recipes of the generation held in view-model state, under its ingredient-match line,
 * each as a card with title, description, time, difficulty and cost. Tapping a card stores it as
 * the selected recipe before calling onOpen, so the recipe screen reads it from state on its first
 * frame. The back arrow that the other screens put in their top bars is also defined here.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
fun RecipesScreen(vm: SmartFoodViewModel, onBack: () -> Unit, onOpen: () -> Unit) {
    val ui by vm.state.collectAsState()
    // Nothing is shown while no generation is held.
    val generation = ui.generation ?: return
    Scaffold(
        topBar = { TopAppBar(title = { Text("Ricette") }, navigationIcon = { BackIcon(onBack) }) },
    ) { pad ->
        LazyColumn(
            Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { Text(generation.ingredientMatch, color = MaterialTheme.colorScheme.primary) }
            // Keyed by recipe id, so ids must be unique within one generation, because LazyColumn
            // rejects duplicate keys.
            items(generation.recipes, key = { it.id }) { r ->
                Card(onClick = { vm.selectRecipe(r); onOpen() }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(r.title, style = MaterialTheme.typography.titleLarge)
                        Text(r.description, style = MaterialTheme.typography.bodyMedium)
                        // The cost shows with two decimals, so 4.5 becomes "4.50€", as the setup
                        // test checks.
                        Text(
                            "${r.timeMinutes} min · Difficoltà ${r.difficulty}/5 · ${"%.2f".format(r.estimatedCostEur)}€",
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Screen readers and the tests find this back arrow by its content description; the icon mirrors
 * in right-to-left layouts.
 */
@Composable
internal fun BackIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro")
    }
}
