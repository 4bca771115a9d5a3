/*
 * Renders the setup form where the user picks meal, participant count, time band, difficulty,
 * moods, diet and up to five ingredients, then starts generation. Every control reads the view
 * model's state flow and writes back only through its setter methods, so the screen keeps no form
 * state of its own apart from the pending camera slot. Ingredient photos pass through two
 * launchers: a permission request that, when granted, opens a camera preview whose bitmap goes to
 * the view model for the slot held in pendingIdx. Leaving the screen is driven by an effect that
 * watches the state's generation, not by the Generate button itself.
 */
package com.melvafen.smartfoodlist.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvafen.smartfoodlist.data.model.AvailableMoods
import com.melvafen.smartfoodlist.data.model.Diet
import com.melvafen.smartfoodlist.data.model.Meal
import com.melvafen.smartfoodlist.data.model.TimeBand
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SetupScreen(
    vm: SmartFoodViewModel,
    onGenerated: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    // The State object is kept alongside the delegated value because IngredientSlotIcon receives
    // the State itself rather than a snapshot.
    val uiState = vm.state.collectAsState()
    val ui by uiState
    val s = ui.setup
    val ctx = LocalContext.current

    // Keyed on generation, so the effect restarts on every change but navigates only for a
    // non-null value; resetting it to null does nothing, while re-entering composition with a
    // value still set calls onGenerated again.
    LaunchedEffect(ui.generation) {
        if (ui.generation != null) onGenerated()
    }

    // Camera / photo scan for ingredients
    val pendingIdx = remember { mutableStateOf<Int?>(null) }
    // The callback is ignored when no slot is pending; otherwise it clears the slot before the
    // null check, so a cancelled capture (null bitmap) also leaves nothing pending.
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicturePreview(),
    ) { bitmap: Bitmap? ->
        val idx = pendingIdx.value ?: return@rememberLauncherForActivityResult
        pendingIdx.value = null
        if (bitmap != null) vm.recognizeIngredientFromBitmap(idx, bitmap)
    }

    // On denial the pending slot is cleared so a later camera result cannot be matched to a stale
    // ingredient index.
    val camPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) cameraLauncher.launch(null)
        else pendingIdx.value = null
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Smart Food List") },
                actions = {
                    IconButton(onClick = onOpenHistory) {
                        Icon(Icons.Default.History, contentDescription = "Storico")
                    }
                },
            )
        },
    ) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text("Cosa si mangia?", style = MaterialTheme.typography.headlineLarge)

            // ── Pasto ────────────────────────────────────
            SectionLabel("Pasto")
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The when below has no else branch, so adding a Meal constant fails to compile
                // until it gets a label; weight(1f) gives every chip the same width.
                Meal.values().forEach { m ->
                    FilterChip(
                        selected = s.meal == m,
                        onClick = { vm.setMeal(m) },
                        label = {
                            Text(
                                when (m) {
                                    Meal.APERITIVO -> "Aperitivo"
                                    Meal.CENA -> "Cena"
                                    Meal.PRANZO -> "Pranzo"
                                },
                                modifier = Modifier.padding(vertical = 8.dp),
                            )
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            // ── Partecipanti ─────────────────────────────
            SectionLabel("Partecipanti: ${s.participants}")
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Reads the current state at click time instead of the captured s, so quick
                // repeated taps each step from the latest count; no bound is applied here.
                FilledTonalIconButton(onClick = { vm.setParticipants(vm.state.value.setup.participants - 1) }) {
                    Icon(Icons.Default.Remove, null)
                }
                // With range 1..8 and 6 steps the slider snaps to the eight whole values, so
                // toInt() on a snapped value like 3.0 gives exactly 3.
                Slider(
                    value = s.participants.toFloat(),
                    onValueChange = { vm.setParticipants(it.toInt()) },
                    valueRange = 1f..8f,
                    steps = 6,
                    modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                )
                FilledTonalIconButton(onClick = { vm.setParticipants(vm.state.value.setup.participants + 1) }) {
                    Icon(Icons.Default.Add, null)
                }
            }

            // ── Tempo ────────────────────────────────────
            SectionLabel("Tempo")
            // Single selection: each chip compares against one timeBand and the setter replaces
            // it.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TimeBand.entries.forEach { b ->
                    FilterChip(
                        selected = s.timeBand == b,
                        onClick = { vm.setTimeBand(b) },
                        label = { Text(b.label) },
                    )
                }
            }

            // ── Difficoltà ───────────────────────────────
            SectionLabel("Difficoltà")
            // Star i is filled when i is at most the difficulty, e.g. difficulty 3 fills stars 1
            // to 3 and leaves 4 and 5 outlined; tapping star i sets difficulty to i.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                (1..5).forEach { i ->
                    val selected = i <= s.difficulty
                    IconButton(onClick = { vm.setDifficulty(i) }) {
                        Icon(
                            imageVector = if (selected) Icons.Default.Star else Icons.Default.StarBorder,
                            contentDescription = null,
                            tint = if (selected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                            modifier = Modifier.size(32.dp),
                        )
                    }
                }
            }

            // ── Mood serata ──────────────────────────────
            SectionLabel("Mood serata")
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Unlike the other sections this one is multi-select, selection is membership in
                // the moods collection and each tap toggles one mood.
                AvailableMoods.forEach { m ->
                    FilterChip(
                        selected = m in s.moods,
                        onClick = { vm.toggleMood(m) },
                        label = { Text(m) },
                    )
                }
            }

            // ── Vincoli dieta ────────────────────────────
            SectionLabel("Dieta")
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Single selection, like the time band: setDiet replaces the current diet.
                Diet.entries.forEach { d ->
                    FilterChip(
                        selected = s.diet == d,
                        onClick = { vm.setDiet(d) },
                        label = { Text(d.label) },
                    )
                }
            }

            // ── Ingredienti da usare (max 5) ──────────────
            SectionLabel("Ingredienti che vuoi mangiare (1–5)")
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Taken once before the loop so every field but the last gets a Next key and the
                // last gets Done, e.g. with three slots fields 1 and 2 show Next and field 3 shows
                // Done.
                val lastIdx = s.ingredients.lastIndex
                s.ingredients.forEachIndexed { idx, v ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = v,
                            onValueChange = { vm.setIngredient(idx, it) },
                            modifier = Modifier.weight(1f),
                            label = { Text("Ingrediente ${idx + 1}") },
                            trailingIcon = {
                                IngredientSlotIcon(idx, uiState, ctx, cameraLauncher, camPermLauncher, pendingIdx)()
                            },
                            keyboardOptions = KeyboardOptions(
                                imeAction = if (idx < lastIdx) ImeAction.Next else ImeAction.Done,
                            ),
                            singleLine = true,
                        )
                        // The remove button is hidden when only one slot remains, so this screen
                        // cannot empty the list.
                        if (s.ingredients.size > 1) {
                            IconButton(onClick = RemoveIngredientSlotAction(vm, idx)) {
                                Icon(Icons.Default.Close, "Rimuovi")
                            }
                        }
                    }
                }
                // The add button disappears at five slots, which with the remove rule keeps the
                // count shown between 1 and 5.
                if (s.ingredients.size < 5) {
                    OutlinedButton(
                        onClick = AddIngredientSlotAction(vm),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Icon(Icons.Default.Add, null); Text("Aggiungi ingrediente") }
                }
            }

            // Any error from the view model appears just above the Generate button, spanning the
            // full width.
            if (ui.error != null) {
                Text(ui.error!!, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth())
            }

            // Disabled while loading so a second tap cannot start another run before the first
            // finishes.
            Button(
                onClick = GenerateAction(vm),
                enabled = !ui.isLoading,
                modifier = Modifier.fillMaxWidth().height(60.dp),
                shape = RoundedCornerShape(16.dp),
            ) {
                if (ui.isLoading) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                    Spacer(Modifier.padding(horizontal = 4.dp))
                    // ifBlank falls back to the default text when progress is empty or only
                    // whitespace.
                    Text(ui.progress.ifBlank { "Prepariamo suggerimenti..." })
                } else {
                    Icon(Icons.Default.AutoAwesome, null)
                    Spacer(Modifier.padding(horizontal = 4.dp))
                    Text("Genera", style = MaterialTheme.typography.titleMedium)
                }
            }
            // Adds 24 dp below the button on top of the column's 20 dp padding at the end of the
            // scroll.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Shared heading for each form section; being internal, it can also be used by other screens in
 * the same module.
 */
@Composable
internal fun SectionLabel(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(bottom = 2.dp),
    )
}
