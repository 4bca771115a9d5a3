/*
 * Drives the recipe, cooking and history screens end to end against the mock backend: a generated
 * recipe, its shopping list, the cooking pager and the saved history. Each test reaches its
 * screens through the UI, except the history test, which fills history directly through the view
 * model. Assertions read semantics nodes, recorded requests and Robolectric shadows for speech,
 * notifications and started activities.
 */
package com.melvafen.smartfoodlist

import android.app.NotificationManager
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDecoration
import androidx.lifecycle.ViewModelProvider
import com.melvafen.smartfoodlist.data.model.GenerateResponse
import com.melvafen.smartfoodlist.ui.TIMER_CHANNEL_ID
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel
import java.time.Duration
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech

class RecipeScreensTest : AppTest() {
    private val youtube = """{"video_id":"v1","title":"Pasta facile","channel":"Cucina","thumbnail":"t","url":"https://video.example/v1"}"""

    /**
     * The video reply is set before generating, so the youtube-link request the app sends for the
     * chosen recipe finds an answer instead of the default 404.
     */
    private fun openRecipe() {
        reply("/api/youtube-link", youtube)
        generate()
        click("Pasta al pomodoro")
        waitForText("Procedimento")
    }

    @Test
    fun choosingARecipeShowsItAndAsksForItsVideo() {
        openRecipe()
        compose.onNodeWithText("• 300.0 g pomodoro").assertExists()
        compose.onNodeWithText("1. Cuoci la pasta").assertExists()
        // The query sent is the recipe's youtube_query field, which is lowercase, not its title.
        assertEquals("pasta al pomodoro", sent("/api/youtube-link").requestUrl!!.queryParameter("q"))
    }

    @Test
    fun shoppingListShowsItsItemsAndTicksThem() {
        openRecipe()
        reply("/api/shopping-list", """{"items":[{"name":"pomodoro","qty":300,"unit":"g","category":"Verdura",
            "estimated_cost_eur":1.2}],"total_eur":1.2}""")
        click("Lista della spesa")
        waitForText("Totale: 1.20€")
        assertTrue(sent("/api/shopping-list").body.readUtf8().contains(""""title":"Pasta al pomodoro""""))
        // The item arrives as "pomodoro" but is found as "Pomodoro", so the row capitalises the
        // name before showing it.
        val item = compose.onNodeWithText("Pomodoro")
        // Reads the decoration the text was laid out with, through the node's GetTextLayoutResult
        // action; single() requires exactly one layout result.
        fun decoration() = mutableListOf<TextLayoutResult>()
            .also { item.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it) }
            .single().layoutInput.style.textDecoration
        // An unset decoration counts as none, so the row starts unticked either way.
        assertEquals(TextDecoration.None, decoration() ?: TextDecoration.None)
        // onNode needs exactly one match, so the shopping row's checkbox must be the only
        // toggleable node on screen.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        assertEquals(TextDecoration.LineThrough, decoration())
    }

    @Test
    fun cookingPagesThroughTheStepsSpeaksThemAndTimesThem() {
        openRecipe()
        click("Inizia a cucinare")
        waitForText("Step 1 / 2")
        // The compose view inside the activity's ComposeView keeps the screen on.
        val composeView = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        assertTrue(composeView.getChildAt(0).keepScreenOn)
        click("Leggi ad alta voce")
        assertEquals("Cuoci la pasta", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        // A timer_minutes of 1 shows as 01:00.
        compose.onNodeWithText("01:00").assertExists()
        compose.onNodeWithContentDescription("timer").performClick()
        // Both clocks move: the system clock past the 60-second timer, and the compose frame clock
        // by one second, so whichever clock the countdown reads has passed its end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
        val notificationManager = compose.activity.getSystemService(NotificationManager::class.java)!!
        assertNotNull(notificationManager.getNotificationChannel(TIMER_CHANNEL_ID))
        val notifications = shadowOf(notificationManager).allNotifications
        assertEquals(TIMER_CHANNEL_ID, notifications.single().channelId)
        assertEquals("Cuoci la pasta", shadowOf(notifications.single()).contentText)
        val progressBar = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        fun progress() = progressBar.fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current
        // Progress counts pages rather than steps: with two steps it reads 1/3 on step one and 2/3
        // on step two, which leaves a third page after the steps.
        assertEquals(1 / 3f, progress(), 0.01f)
        nextPage()
        waitForText("Step 2 / 2")
        assertEquals(2 / 3f, progress(), 0.01f)
    }

    @Test
    fun finishingOpensTheVideoAndSavesTheRecipe() {
        openRecipe()
        click("Inizia a cucinare")
        // Two swipes pass both steps and land on the closing page with the video and return
        // buttons.
        repeat(2) { nextPage() }
        waitForText("Tutorial YouTube")
        click("Tutorial YouTube")
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://video.example/v1", started.dataString)
        click("Torna agli ingredienti")
        waitForText("Cosa si mangia?")
        // The typed ingredient is gone because going back to setup resets the view model.
        compose.onNodeWithText("pasta").assertDoesNotExist()
        compose.onNodeWithContentDescription("Storico").performClick()
        waitForText("Pasta al pomodoro")
    }

    @Test
    fun historyListsOpensAndDeletesCookedRecipes() {
        // Takes the activity's own view model, the instance the screens collect, so history
        // written here appears in the UI.
        val vm = ViewModelProvider(compose.activity)[SmartFoodViewModel::class.java]
        val pasta = Json.decodeFromString<GenerateResponse>(RECIPES).recipes.single()
        // Saves two recipes by selecting each and completing cooking on the UI thread; the second
        // is a copy with its own id and title, so the list keys differ.
        listOf(pasta, pasta.copy(id = "r2", title = "Risotto")).forEach { r ->
            compose.runOnUiThread { vm.selectRecipe(r); vm.onCookingCompleted() }
            // A minute apart on the clock, so the two cookedAt times differ and their order is
            // defined.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        }
        compose.onNodeWithContentDescription("Storico").performClick()
        waitForText("Risotto")
        waitForText("Pasta al pomodoro")
        val top = { title: String -> compose.onNodeWithText(title).fetchSemanticsNode().positionInRoot.y }
        // A smaller y is higher on screen, so the later-saved Risotto is listed first.
        assertTrue(top("Risotto") < top("Pasta al pomodoro"))
        click("Pasta al pomodoro")
        waitForText("1. Cuoci la pasta")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // The first delete button belongs to the top row, Risotto.
        compose.onAllNodesWithContentDescription("Elimina")[0].performClick()
        // The row disappears only when the history flow emits again, so the test waits instead of
        // asserting at once.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Risotto").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Pasta al pomodoro").assertExists()
    }

    /**
     * Swipes one page forward on the only node with a horizontal scroll range, the cooking pager.
     */
    private fun nextPage() =
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).performTouchInput { swipeLeft() }
}
