/*
 * Keeps the screen on while this composable is in composition by flagging the window of the
 * activity found from the current context, and clears the flag on disposal only when callOnDispose
 * is true.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun KeepScreenOn(
    findActivity: (Context) -> Activity?,
    callOnDispose: Boolean
) {
    val context = LocalContext.current
    // The constant Unit key runs this once per entry into composition, not on each recomposition.
    DisposableEffect(Unit) {

        var window: Window?=null

        findActivity(context)
            ?.let { activity ->
                window = activity.window
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        onDispose {
            if(callOnDispose) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
