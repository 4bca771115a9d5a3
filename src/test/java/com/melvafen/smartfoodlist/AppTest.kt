package com.melvafen.smartfoodlist

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/** The app as Android starts it, with MockWebServer serving the base URL's port. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    val server = MockWebServer()

    @Before fun startServer() = server.start(8000)

    @After fun stopServer() = server.shutdown()

    fun reply(body: String, code: Int = 200) =
        server.enqueue(MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body))

    fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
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
