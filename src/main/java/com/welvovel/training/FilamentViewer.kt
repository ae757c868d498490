/*
 * Hosts a ModelViewer inside Compose. The AndroidView factory inflates a SurfaceView, builds the
 * viewer with the engine stored in scenes for the chosen type, runs setupModelViewer on it and
 * saves it in remembered state. A frame loop renders whichever viewer that state holds, and each
 * recomposition points the viewer at the scene for the current filamentType.
 */
package com.welvovel.training

import android.view.LayoutInflater
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.viewinterop.AndroidView
import com.example.app_state.AppState
import com.welvovel.core.sensor.Sensor
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Composable
fun FilamentViewer(
    sensor: Sensor? = null,
    filamentType: FilamentType = FilamentType.SensorNoCones,
    appState: AppState,
    viewModel: SensorConnectionViewModel,
) {
    val modelViewer: MutableState<ModelViewer?> = remember { mutableStateOf(null) }
    // The remembered scope outlives recompositions, and SupervisorJob keeps one failed child from
    // cancelling the others.
    val scope = remember { CoroutineScope(Dispatchers.Main + SupervisorJob()) }

    // Render loop: draws the current viewer once per frame.
    LaunchedEffect(null) {
        // The constant key starts this loop once and cancels it when the composable leaves
        // composition. Frames draw nothing until the factory stores a viewer.
        while (true) {
            withFrameNanos { frameTimeNanos ->
                modelViewer.value?.render(frameTimeNanos)
            }
        }
    }

    SideEffect {
        // The engine is fixed when the factory runs, so a later filamentType change only swaps the
        // scene here. checkNotNull throws if no entry exists for that name.
        modelViewer.value?.scene = checkNotNull(scenes[filamentType.name]).scene
    }

    // The layout root must be a SurfaceView or the cast throws.
    AndroidView(factory = { context ->
        val inflatedView = LayoutInflater.from(context)
            .inflate(R.layout.sensor_layout, FrameLayout(context), false)
        val modelViewerObj =
            ModelViewer(
                scope,
                sensor,
                checkNotNull(scenes[filamentType.name]).engine,
                inflatedView as SurfaceView,
                appState,
                filamentType,
                viewModel
            )
        setupModelViewer(modelViewerObj)
        modelViewer.value = modelViewerObj
        inflatedView
    })
}
