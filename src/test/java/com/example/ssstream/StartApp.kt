/*
 * Launches MainActivity on a device whose ANDROID_ID is written first, prints the texts of the
 * first composed screen, waits for a text that one of the following screens shows, then prints
 * again and draws the window into a PNG.
 */
package com.example.ssstream

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * README's start, not a test: MainActivity launched under Robolectric on a device with an
 * ANDROID_ID, against the account server at apiBaseUrl (the stand-in that ./start runs). Prints
 * the texts of the splash and of the screen it leads to, and saves target/screenshot.png.
 */
@OptIn(ExperimentalTestApi::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
@RunWith(AndroidJUnit4::class)
class StartApp {
    private val device = object : ExternalResource() {
        override fun before() {
            val resolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
            // The androidId system property, when set, replaces the default id, so one run can
            // appear as a different device from another.
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, System.getProperty("androidId", "a1b2c3d4e5f60718"))
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(device).around(compose)

    /**
     * Depth first, a node's own strings come before its children's: Text may hold several,
     * EditableText at most one. A node with Text [A] and a child with EditableText B gives [A, B].
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) + node.children.flatMap { texts(it) }

    private fun printScreen(title: String) =
        println("=== $title\n" + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).filter { it.isNotBlank() }.joinToString("\n") { "  $it" })

    @Test
    fun start() {
        printScreen("Splash")
        // Whichever screen follows, one of these texts ends the wait; after 15 s waitUntil throws.
        compose.waitUntil(15_000) {
            listOf("Create an account", "Start", "Continue").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        printScreen("Then")
        val file = File("target/screenshot.png")
        val view = compose.activity.window.decorView
        // NATIVE graphics mode makes draw put real pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
