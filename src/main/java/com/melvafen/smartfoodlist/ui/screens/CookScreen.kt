/*
 * Walks the user through the selected recipe in a horizontal pager with one page per step and a
 * closing page, while a bar above it shows progress. A single TextToSpeech engine belongs to
 * CookScreen and is handed to each step page through a callback that reads the step aloud. Steps
 * that have timerMinutes show a countdown whose deadline is saved per recipe and step. The final
 * page shows the optional YouTube link from the view model state and calls onDone. While the
 * screen is shown, the display stays on and the timer notification channel is set up.
 */
package com.melvafen.smartfoodlist.ui.screens

import android.content.Intent
import android.net.Uri
import android.speech.tts.TextToSpeech
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvafen.smartfoodlist.data.model.Recipe
import com.melvafen.smartfoodlist.data.model.RecipeStep
import com.melvafen.smartfoodlist.data.model.YouTubeLink
import com.melvafen.smartfoodlist.ui.ensureTimerChannel
import com.melvafen.smartfoodlist.ui.fireTimerDone
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel
import kotlinx.coroutines.delay
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CookScreen(vm: SmartFoodViewModel, onDone: () -> Unit) {
    val ui by vm.state.collectAsState()
    // With no selected recipe the screen returns before registering any effect, so it neither
    // keeps the screen on nor creates the speech engine.
    val recipe = ui.selectedRecipe ?: return
    val steps = recipe.steps
    // There is one extra page after the steps. For example, 4 steps give 5 pages: indices 0 to 3
    // are steps and index 4 is the final page.
    val totalPages = steps.size + 1

    val ctx = LocalContext.current
    val view = LocalView.current
    // The Unit key runs this once when the screen enters composition, and onDispose undoes
    // keepScreenOn when it leaves.
    DisposableEffect(Unit) {
        // Screen stays on while cooking; ensure notification channel exists.
        view.keepScreenOn = true
        ensureTimerChannel(ctx)
        onDispose { view.keepScreenOn = false }
    }
    // Ask for notification permission (needed to show the timer notification).
    val notifLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) { }
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
    // skip the request. The launcher's callback ignores the result, so a denial does not change
    // the screen.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            notifLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    val pagerState = rememberPagerState(pageCount = { totalPages })
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    DisposableEffect(Unit) {
        // The init callback sets the language through tts.value rather than through engine. It
        // takes effect only if the assignment on the next line has already happened when the
        // asynchronous callback runs.
        val engine = TextToSpeech(ctx) { status -> if (status == TextToSpeech.SUCCESS) tts.value?.language = Locale.ITALIAN }
        tts.value = engine
        // The engine is stopped and then shut down. Clearing the state afterwards makes any later
        // tts.value?.speak call do nothing.
        onDispose {
            engine.stop()
            engine.shutdown()
            tts.value = null
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(recipe.title) },
            )
        },
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            // Progress is (currentPage + 1) / totalPages. With 5 pages, the first step shows 0.2
            // and the final page shows 1.0.
            LinearProgressIndicator(
                progress = { ((pagerState.currentPage + 1).toFloat() / totalPages) },
                modifier = Modifier.fillMaxWidth(),
            )
            // Page indices below steps.size map directly to steps. The one index left over is the
            // final page.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                if (page < steps.size) {
                    // QUEUE_FLUSH drops any speech in progress, so reading another step interrupts
                    // the previous one instead of queueing after it.
                    StepPage(recipe.id, steps[page], steps.size) { text ->
                        tts.value?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "step")
                    }
                } else {
                    // Tapping the YouTube card opens its URL with an ACTION_VIEW intent from the
                    // screen's context.
                    FinalPage(
                        recipe = recipe,
                        youtube = ui.youtube,
                        onOpenYoutube = { url -> ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                        onDone = onDone,
                    )
                }
            }
        }
    }
}

/**
 * The header uses step.n rather than the pager index, shown against the step count. A TimerBox is
 * added only when the step defines timerMinutes.
 */
@Composable
private fun StepPage(
    recipeId: String,
    step: RecipeStep,
    totalSteps: Int,
    onSpeak: (String) -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.Top),
    ) {
        Text(
            "Step ${step.n} / $totalSteps",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(
            step.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 30.sp,
        )
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = { onSpeak(step.text) }) {
                Icon(Icons.Default.RecordVoiceOver, contentDescription = null)
                Spacer(Modifier.size(8.dp))
                Text("Leggi ad alta voce")
            }
        }
        if (step.timerMinutes != null) {
            Spacer(Modifier.height(8.dp))
            // Putting the recipe id and step number in the key gives each step's timer its own
            // saved deadline. The duration is minutes times 60, so 3 minutes become 180 seconds.
            TimerBox(
                saveKey = "timer:$recipeId:${step.n}",
                initialSeconds = step.timerMinutes * 60,
                stepText = step.text,
            )
        }
    }
}

/**
 * The timer's only lasting state is the deadline: zero means stopped, and any other value is the
 * elapsedRealtime moment when it ends. Whether it is running, the time shown and the ticking loop
 * are all derived from that value.
 */
@Composable
private fun TimerBox(saveKey: String, initialSeconds: Int, stepText: String) {
    val ctx = LocalContext.current
    // Deadline in elapsedRealtime millis (survives rotation). 0 = not running.
    var deadline by androidx.compose.runtime.saveable.rememberSaveable(saveKey) { mutableLongStateOf(0L) }
    // Bumped by the ticking loop to refresh the countdown while running.
    var tick by remember { mutableIntStateOf(0) }
    val running = deadline != 0L
    // When stopped, the timer shows the full duration. While running, it shows whole seconds left,
    // rounded down and never below zero. For example, a deadline 61,500 ms away shows 61 seconds,
    // which is 01:01.
    val remaining = if (!running) initialSeconds
        else ((deadline - android.os.SystemClock.elapsedRealtime()) / 1000).toInt().coerceAtLeast(0)

    // Tick the display while running; on completion stop the timer and notify.
    androidx.compose.runtime.LaunchedEffect(deadline) {
        // The effect is keyed on deadline, so starting the timer launches this loop, and
        // cancelling it cancels the loop and restarts the effect, which then stops here.
        if (deadline == 0L) return@LaunchedEffect
        while (true) {
            val left = deadline - android.os.SystemClock.elapsedRealtime()
            if (left <= 0L) {
                // Clearing the deadline before notifying returns the display to the full duration
                // and turns the button back to Play.
                deadline = 0L
                fireTimerDone(ctx, stepText)
                break
            }
            // Each wait lasts at most 500 ms, and less when the deadline is closer, so the end is
            // caught soon after it passes. Incrementing tick then triggers a redraw.
            delay(minOf(500L, left))
            tick++
        }
    }

    // Reading tick here makes the countdown recompose on every tick.
    val displaySeconds = tick.let { remaining }
    // For example, 125 seconds split into mm = 2 and ss = 5, which displays as 02:05.
    val mm = displaySeconds / 60
    val ss = displaySeconds % 60
    Surface(shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
        Row(
            Modifier.padding(20.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                "%02d:%02d".format(Locale.getDefault(), mm, ss),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
            )
            FilledIconButton(
                onClick = {
                    if (running) {
                        // Stopping throws the deadline away, so the remaining time is lost rather
                        // than paused.
                        deadline = 0L   // cancel
                    } else {
                        // Starting always counts the full duration from now, and the 1000L
                        // multiplier keeps the arithmetic in Long. For example, 180 seconds set
                        // the deadline 180,000 ms ahead.
                        deadline = android.os.SystemClock.elapsedRealtime() + initialSeconds * 1000L
                    }
                },
                modifier = Modifier.size(56.dp),
                shape = CircleShape,
            ) {
                Icon(
                    if (running) Icons.Default.Stop else Icons.Default.PlayArrow,
                    contentDescription = "timer",
                )
            }
        }
    }
}

/**
 * This page shows the completion message, a tappable YouTube card when a link exists, and a
 * full-width button at the bottom that calls onDone.
 */
@Composable
private fun FinalPage(
    recipe: Recipe,
    youtube: YouTubeLink?,
    onOpenYoutube: (String) -> Unit,
    onDone: () -> Unit,
) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Text("Buon appetito!", style = MaterialTheme.typography.headlineLarge)
        Text("${recipe.title} completata.", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f))
        AnimatedVisibility(youtube != null) {
            // The let gives the card a non-null link, so it is drawn only when youtube is present.
            youtube?.let { yt ->
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    onClick = { onOpenYoutube(yt.url) },
                ) {
                    Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The icon colour is fixed here rather than taken from the theme.
                        Icon(Icons.Default.PlayCircle, contentDescription = null, tint = Color(0xFFFF0000), modifier = Modifier.size(48.dp))
                        Spacer(Modifier.size(16.dp))
                        Column {
                            Text("Tutorial YouTube", fontWeight = FontWeight.Bold)
                            Text(yt.channel + " · " + yt.title, maxLines = 2)
                        }
                    }
                }
            }
        }
        // The weighted spacer takes the leftover height and pushes the button to the bottom of the
        // page.
        Spacer(Modifier.weight(1f))
        Button(
            onClick = onDone,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
        ) { Text("Torna agli ingredienti") }
    }
}
