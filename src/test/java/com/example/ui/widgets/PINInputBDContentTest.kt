/*
 * Renders the PIN input in a bare ComponentActivity and presses its keypad through the semantics
 * tree. It checks that the pin state and the four boxes follow the digits. Each press invokes the
 * key's OnClick action, and a few frames run after it so the composition catches up.
 */
package com.example.ui.widgets

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.example.ui.theming.WelvovelTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PINInputBDContentTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun keypadDigitsFillThePinBoxes() {
        // The pin is snapshot state, so each append by onPinChange recomposes the content with the
        // longer pin.
        var pin by mutableStateOf("")
        activity.setContent {
            WelvovelTheme(playerTheme = false) {
                PINInputBDContent(pin = pin, isTablet = false, onPinChange = { pin += it }, onPinDelete = {})
            }
        }
        frames()

        // single fails if no key, or more than one key, has the digit as its text.
        listOf("1", "9", "0", "5").forEach { digit ->
            nodes().single { it.isKey() && it.text() == digit }.config[SemanticsActions.OnClick].action!!.invoke()
            frames()
        }

        assertEquals("1905", pin)
        // The four boxes are the texts that are no keys; the title and the notes are the others.
        val boxes = nodes().filter { !it.isKey() && it.text()?.length == 1 }.map { it.text() }
        assertEquals(listOf("1", "9", "0", "5"), boxes)
    }

    /**
     * Five steps of 20 ms move the paused main looper 100 ms ahead.
     */
    private fun frames() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /**
     * Merged semantics give each key's node the texts of its children.
     */
    private fun nodes(): List<SemanticsNode> =
        findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Searches the view tree depth first and returns the first view that is a Compose root, or
     * null if none is.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    private fun SemanticsNode.isKey() = config.getOrNull(SemanticsActions.OnClick) != null

    /**
     * A node's text parts are joined without a separator; a node without text gives null.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
}
