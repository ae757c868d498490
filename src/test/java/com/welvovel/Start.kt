package com.welvovel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.example.core.serverapi.ServerAPI
import com.google.firebase.provider.FirebaseInitProvider
import com.welvovel.stubs.server.ReplacementServer
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, with Robolectric as the host: the replacement server (unless welvovel.serverAddress
 * names one), then WelvovelApplication and MainActivity as Android creates them; the screen is
 * drawn to app/target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelvovelApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = if (System.getProperty(ServerAPI.SERVER_ADDRESS_PROPERTY) == null)
            ReplacementServer(port = 0).also { it.start(); System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, it.baseUrl) }
        else null
        // Android creates the manifest's providers before the activity; Robolectric leaves them to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.welvovel.firebaseinitprovider")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

        val view = controller.get().window.decorView
        val png = File("target/start.png")
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        println("Screen: ${png.absolutePath}")

        // Without an account the app starts on the login screen, whose mail field takes text.
        val root = findRoot(view)!!
        assertTrue(root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .any { it.config.getOrNull(SemanticsActions.SetText) != null })
        controller.pause().stop().destroy()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        server?.stop()
    }

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }
}
