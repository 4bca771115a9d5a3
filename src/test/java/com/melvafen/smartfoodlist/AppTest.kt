/*
 * Base for the UI tests. Each test launches the real main activity next to a mock backend whose
 * answers are set per path. Tests call reply before the action that sends a request, then use sent
 * to read what the app sent there. The generate helper drives the setup screen to the recipes list
 * with a canned one-recipe answer.
 */
package com.melvafen.smartfoodlist

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/** The app as Android starts it, with MockWebServer serving the base URL's port. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    val server = MockWebServer()
    /**
     * A concurrent map, because the server's dispatcher reads it on its own thread while tests
     * write to it from the test thread.
     */
    private val replies = ConcurrentHashMap<String, MockResponse>()

    @Before fun startServer() {
        // Any path with no reply set gets a 404, so an unexpected call fails at once instead of
        // waiting.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                replies[request.requestUrl!!.encodedPath] ?: MockResponse().setResponseCode(404)
        }
        // A fixed port, which the base_url resource has to point at, as the class note says.
        server.start(8000)
    }

    @After fun stopServer() = server.shutdown()

    /** What the backend answers on a path from now on. */
    fun reply(path: String, body: String, code: Int = 200, delayMs: Long = 0) {
        replies[path] = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
            .setHeadersDelay(delayMs, MILLISECONDS)
    }

    /** The next request the app sent to a path, skipping others. */
    fun sent(path: String): RecordedRequest {
        // Loops past requests to other paths, such as the youtube-link call made when a recipe
        // opens; each skipped request is consumed and cannot be read again later.
        while (true) {
            val request = server.takeRequest(5, SECONDS) ?: throw AssertionError("nothing sent to $path")
            if (request.requestUrl!!.encodedPath == path) return request
        }
    }

    fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Polls for up to five seconds until at least one node carries the text; with substring set, a
     * partial match counts, which suits error messages with variable endings.
     */
    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Types an ingredient and generates; the recipes' screen shows. */
    fun generate() {
        compose.onNodeWithText("Ingrediente 1").performScrollTo().performTextInput("pasta")
        reply("/api/generate-recipes", RECIPES)
        click("Genera")
        waitForText("Pasta al pomodoro")
    }

    companion object {
        /** One recipe, as the backend sends it. */
        const val RECIPES = """{"ingredient_match":"Usa 1 ingrediente su 1","recipes":[{"id":"r1",
            "title":"Pasta al pomodoro","description":"Semplice e veloce","time_minutes":15,"difficulty":2,
            "servings":2,"estimated_cost_eur":4.5,"matches_ingredients":["pasta"],
            "ingredients":[{"name":"pasta","qty":200,"unit":"g"},{"name":"pomodoro","qty":300,"unit":"g"}],
            "steps":[{"n":1,"text":"Cuoci la pasta","timer_minutes":1},{"n":2,"text":"Condisci col sugo"}],
            "youtube_query":"pasta al pomodoro"}]}"""
    }
}
