/*
 * Drives the setup screen against the mock backend: its choices, its ingredient slots, camera
 * scanning and the generate button. The tests check the exact JSON the screen sends and the limits
 * on the number of slots. They also check how a photo answer fills a slot or leaves it as it was,
 * and which errors show for an empty list or a failing backend.
 */
package com.melvafen.smartfoodlist

import android.Manifest.permission.CAMERA
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class SetupScreenTest : AppTest() {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun appStartsOnSetupScreen() {
        // Confirms the activity runs under the app's own Application class.
        assertTrue(compose.activity.application is SmartFoodApp)
        compose.onNodeWithText("Cosa si mangia?").assertExists()
        // The first screen as a picture, for a person to look at.
        val view = compose.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        File("target/setup-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun setupChoicesLandInTheRequest() {
        // The −/+ buttons come first, then the five stars.
        val unlabelled = compose.onAllNodes(SemanticsMatcher("button without a label") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        })
        click("Aperitivo")
        repeat(2) { unlabelled[0].performClick() }
        compose.onNodeWithText("Partecipanti: 1").assertExists()
        // Eight taps from 1 read 8, not 9, so the count stops at 8.
        repeat(8) { unlabelled[1].performClick() }
        compose.onNodeWithText("Partecipanti: 8").assertExists()
        click("Veloce <20'")
        // Index 6 is the fifth star, which gives difficulty 5 in the request.
        unlabelled[6].performScrollTo().performClick()
        // Four chips are tapped, yet the request holds only Comfort and Festa as moods and vegano
        // as the diet, so Keto is not sent.
        listOf("Comfort", "Festa", "Keto", "Vegano").forEach(::click)
        // Surrounding spaces are trimmed before sending, so " pasta " goes out as "pasta".
        compose.onNodeWithText("Ingrediente 1").performScrollTo().performTextInput(" pasta ")
        reply("/api/generate-recipes", RECIPES)
        click("Genera")
        // An exact string match, so key order, field names and the lowercase meal and time band
        // are all pinned here.
        assertEquals(
            """{"meal":"aperitivo","participants":8,"time_band":"veloce","difficulty":5,""" +
                """"moods":["Comfort","Festa"],"diet":"vegano","ingredients":["pasta"]}""",
            sent("/api/generate-recipes").body.readUtf8(),
        )
    }

    @Test
    fun ingredientSlotsStayBetweenOneAndFive() {
        compose.onNodeWithText("Ingrediente 1").performScrollTo().performTextInput("uova")
        // Two adds reach slot 5, so the screen starts with three slots, and five is the limit
        // because the add button then disappears.
        repeat(2) { click("Aggiungi ingrediente") }
        compose.onNodeWithText("Ingrediente 5").assertExists()
        compose.onNodeWithText("Aggiungi ingrediente").assertDoesNotExist()
        // Removes the last slot each time; after four removals one slot remains, it has no remove
        // button, and it keeps the text typed into the first slot.
        repeat(4) { compose.onAllNodesWithContentDescription("Rimuovi").onLast().performScrollTo().performClick() }
        compose.onNodeWithText("Ingrediente 2").assertDoesNotExist()
        compose.onNodeWithContentDescription("Rimuovi").assertDoesNotExist()
        compose.onNodeWithText("uova").assertExists()
    }

    @Test
    fun photoFillsItsSlot() {
        val activity = shadowOf(compose.activity)
        // Index 1 is the second slot's camera button, so the photo result goes to that slot.
        val camera = { compose.onAllNodesWithContentDescription("Scansiona con fotocamera")[1].performScrollTo().performClick() }
        camera()
        // Without the permission, the first tap only asks for it and starts no camera.
        assertEquals(listOf(CAMERA), activity.lastRequestedPermission.requestedPermissions.toList())
        shadowOf(compose.activity.application).grantPermissions(CAMERA)
        val photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        fun snap(answer: String, code: Int = 200, delayMs: Long = 0) {
            reply("/api/vision-ingredient", answer, code, delayMs)
            camera()
            val request = activity.nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            activity.receiveResult(request.intent, RESULT_OK, Intent().putExtra("data", photo))
        }
        // The one-second header delay keeps the request open long enough to see the indeterminate
        // spinner.
        snap("""{"ingredient":"pomodoro"}""", delayMs = 1_000)
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)).assertExists()
        waitForText("pomodoro")
        val photoSent = sent("/api/vision-ingredient")
        assertTrue(photoSent.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        assertTrue(photoSent.body.readUtf8().contains("""name="image""""))
        // An unrecognised answer shows a retry message and leaves the previous ingredient,
        // pomodoro, in the slot.
        snap("""{"ingredient":"sconosciuto"}""")
        waitForText("Non riconosciuto, riprova")
        compose.onNodeWithText("pomodoro").assertExists()
        // A 500 with an empty body shows an error starting with "Vision: ", hence the substring
        // match.
        snap("", 500)
        waitForText("Vision: ", substring = true)
    }

    @Test
    fun generateShowsTheRecipes() {
        click("Genera")
        waitForText("Inserisci almeno un ingrediente")
        // Validation fails before any network call, so the server has received no request.
        assertEquals(0, server.requestCount)
        compose.onNodeWithText("Ingrediente 2").performScrollTo().performTextInput("riso")
        // Typed into slot 2 while slot 1 is empty, so any filled slot counts; the 500 reply is set
        // first, so the error text carries HTTP 500.
        reply("/api/generate-recipes", "{}", 500)
        click("Genera")
        sent("/api/generate-recipes")
        waitForText("HTTP 500", substring = true)
        generate()
        compose.onNodeWithText("Usa 1 ingrediente su 1").assertExists()
        compose.onNodeWithText("Semplice e veloce").assertExists()
        compose.onNodeWithText("15 min · Difficoltà 2/5 · 4.50€").assertExists()
    }
}
