/*
 * Lists cooked recipes from the view model's history flow, each row showing its title, its cooked
 * time and a delete button. Tapping a row first asks the view model to load that entry as the
 * selected recipe and only then calls onOpen, so the recipe screen already finds it selected.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun HistoryScreen(vm: SmartFoodViewModel, onBack: () -> Unit, onOpen: () -> Unit) {
    // Newest first, as the dao orders it.
    val history by vm.history.collectAsState()
    // Remembered, so one formatter serves every row across recompositions; the pattern is fixed,
    // and the time zone is the device default, since SimpleDateFormat uses that when none is set.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Storico") }, navigationIcon = { BackIcon(onBack) }) },
    ) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize()) {
            // Keyed by the entry id, so a deleted row's composition goes with it instead of being
            // reused by the row that moves up.
            items(history, key = { it.id }) { e ->
                ListItem(
                    headlineContent = { Text(e.title) },
                    supportingContent = { Text(dateFormat.format(Date(e.cookedAt))) },
                    trailingContent = {
                        IconButton(onClick = { vm.deleteHistory(e.id) }) { Icon(Icons.Default.Delete, "Elimina") }
                    },
                    modifier = Modifier.clickable { vm.openHistoryRecipe(e); onOpen() },
                )
            }
        }
    }
}
