/*
 * Keeps the state of a recipe-generation screen in one MutableStateFlow, exposed read-only, next
 * to a history list shared from the repository. Every setup edit goes through updateSetup, which
 * applies a copy transform to the current SetupState and writes only when the result differs.
 * Repository calls (image recognition, generation, shopping list, video lookup, saving history)
 * run in viewModelScope. Around them the code sets isLoading or recognizingIdx first, clears it
 * afterwards and reports failures in the error field. Selecting a recipe, whether from a
 * generation or from history, clears the shopping data and then fetches video results in the
 * background.
 */
package com.melvafen.smartfoodlist.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvafen.smartfoodlist.data.db.HistoryEntity
import com.melvafen.smartfoodlist.data.model.Diet
import com.melvafen.smartfoodlist.data.model.GenerateRequest
import com.melvafen.smartfoodlist.data.model.Meal
import com.melvafen.smartfoodlist.data.model.Recipe
import com.melvafen.smartfoodlist.data.model.TimeBand
import com.melvafen.smartfoodlist.data.repo.SmartFoodRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@HiltViewModel
class SmartFoodViewModel @Inject constructor(
    private val repo: SmartFoodRepo
) : ViewModel() {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * The upstream stays collected for 5 seconds after the last subscriber leaves, so a
     * configuration change does not restart the repository query. Until the first emission,
     * collectors see an empty list.
     */
    val history: StateFlow<List<HistoryEntity>> = repo.history()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The block runs with the current setup as receiver, so callers write copy(...) directly.
     * Returning this leaves the state untouched, and the slot helpers rely on that to reject
     * requests.
     */
    fun updateSetup(block: SetupState.() -> SetupState) {
        val next = _state.value.setup.block()
        // evita update non necessari
        if (next != _state.value.setup) {
            _state.update { it.copy(setup = next) }
        }
    }

    fun setIngredient(idx: Int, value: String) {
        val cur = _state.value.setup.ingredients
        // An index outside the list is ignored silently, and writing identical text skips the copy
        // entirely.
        if (idx !in cur.indices || cur[idx] == value) return
        updateSetup { copy(ingredients = cur.toMutableList().also { it[idx] = value }) }
    }

    /**
     * The list is capped at 5 slots. A new slot starts as an empty string, which generate filters
     * out.
     */
    fun addIngredientSlot() = updateSetup {
        if (ingredients.size >= 5) this
        else copy(ingredients = ingredients + "")
    }

    /**
     * One slot always remains: with a single entry, or an index out of range, the setup is
     * returned unchanged.
     */
    fun removeIngredientSlot(idx: Int) = updateSetup {
        if (ingredients.size <= 1 || idx !in ingredients.indices) this
        else copy(ingredients = ingredients.toMutableList().also { it.removeAt(idx) })
    }

    /**
     * Adds m when it is absent and removes it when it is present.
     */
    fun toggleMood(m: String) = updateSetup {
        copy(moods = if (m in moods) moods - m else moods + m)
    }

    fun setMeal(m: Meal) = updateSetup { copy(meal = m) }

    // Held in the slider's range 1..8, since the −/+ buttons step without bounds.
    fun setParticipants(n: Int) = updateSetup { copy(participants = n.coerceIn(1, 8)) }

    fun setTimeBand(b: TimeBand) = updateSetup { copy(timeBand = b) }

    /**
     * The value is stored as given and sent unchanged in the generate request.
     */
    fun setDifficulty(d: Int) = updateSetup { copy(difficulty = d) }

    fun setDiet(d: Diet) = updateSetup { copy(diet = d) }

    /**
     * Riceve un Bitmap: la JPEG encode avviene su Dispatchers.Default,
     * poi il riconoscimento passa dal repository.
     */
    fun recognizeIngredientFromBitmap(idx: Int, bitmap: Bitmap) {
        // recognizingIdx marks which slot shows progress, and any previous error is cleared before
        // the work starts.
        _state.update { it.copy(error = null, recognizingIdx = idx) }
        viewModelScope.launch {
            try {
                val bytes = withContext(Dispatchers.Default) {
                    ByteArrayOutputStream().use { baos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
                        baos.toByteArray()
                    }
                }
                val resp = repo.vision(bytes)
                // A blank name and the literal "sconosciuto" both count as a failure. Any other
                // name goes through setIngredient, which drops it if idx is no longer a valid
                // index.
                if (resp.ingredient.isNotBlank() && resp.ingredient != "sconosciuto") {
                    setIngredient(idx, resp.ingredient)
                } else {
                    _state.update { it.copy(error = "Non riconosciuto, riprova") }
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Vision: ${e.message}") }
            } finally {
                // Runs on success, on failure and on cancellation, so the progress marker is
                // always cleared.
                _state.update { it.copy(recognizingIdx = null) }
            }
        }
    }

    fun generate() {
        val s = _state.value.setup
        // For example, ["  eggs ", "", " "] becomes ["eggs"], and a list with only blank entries
        // stops here with an error.
        val ingredients = s.ingredients.map { it.trim() }.filter { it.isNotBlank() }
        if (ingredients.isEmpty()) {
            _state.update { it.copy(error = "Inserisci almeno un ingrediente") }
            return
        }
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // s was read before launch, so edits made while the request is in flight do not
                // change it. Sorting the moods makes the same selection produce the same list,
                // whatever order the moods were toggled in.
                val resp = repo.generate(
                    GenerateRequest(
                        meal = s.meal.name.lowercase(),
                        participants = s.participants,
                        timeBand = s.timeBand.name.lowercase(),
                        difficulty = s.difficulty,
                        moods = s.moods.toList().sorted(),
                        diet = s.diet.name.lowercase(),
                        ingredients = ingredients
                    )
                )
                _state.update { it.copy(isLoading = false, generation = resp) }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message ?: "Errore generazione") }
            }
        }
    }

    fun selectRecipe(r: Recipe) {
        // Resetting shopping, checked and youtube keeps the previous recipe's list and videos from
        // showing.
        _state.update { it.copy(selectedRecipe = r, shopping = null, checked = emptySet(), youtube = null) }
        // Pre-fetch YouTube in background
        prefetchYoutube(r)
    }

    fun openHistoryRecipe(entity: HistoryEntity) {
        viewModelScope.launch {
            // generation is cleared in the update below, so only the history recipe remains on
            // screen.
            val recipe = repo.loadHistoryRecipe(entity)
            _state.update {
                it.copy(
                    error = null,
                    generation = null,
                    selectedRecipe = recipe,
                    shopping = null,
                    checked = emptySet(),
                    youtube = null
                )
            }
            prefetchYoutube(recipe)
        }
    }

    fun deleteHistory(id: Long) {
        viewModelScope.launch { repo.deleteHistory(id) }
    }

    fun buildShoppingList() {
        // Without a selected recipe, nothing happens and no loading flag is set.
        val r = _state.value.selectedRecipe ?: return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val s = repo.shopping(r)
                _state.update { it.copy(isLoading = false, shopping = s) }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /**
     * Items are tracked by name, so two items with the same name share one checkmark.
     */
    fun toggleChecked(name: String) {
        _state.update {
            it.copy(checked = if (name in it.checked) it.checked - name else it.checked + name)
        }
    }

    private fun prefetchYoutube(recipe: Recipe) {
        viewModelScope.launch {
            try {
                val yt = repo.youtube(recipe.youtubeQuery)
                _state.update {
                    // solo se la ricetta selezionata è ancora quella di cui ho fetchato
                    if (it.selectedRecipe?.id == recipe.id) it.copy(youtube = yt) else it
                }
            } catch (_: Exception) {
                // silenzioso
            }
        }
    }

    /** Chiamato quando l'utente completa la cottura: salva in history. */
    fun onCookingCompleted() {
        val r = _state.value.selectedRecipe ?: return
        viewModelScope.launch {
            // Failures are discarded, so the user gets no error when saving fails.
            try { repo.saveToHistory(r) } catch (_: Exception) {}
        }
    }

    /**
     * Replaces the whole state, setup included. The history list is unaffected because it comes
     * from the repository.
     */
    fun reset() { _state.value = UiState() }
}
