package com.welvovel.features.common.views.camera

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

/**
 * Camera preview of the selected lens. Preview and the given video capture are bound to the
 * lifecycle again whenever the lens or restartCamera changes, and each binding starts a new
 * capture.
 */
@Composable
fun SimpleCameraPreview(
    modifier: Modifier = Modifier,
    previewView: VideoCapture<Recorder>,
    cameraSelectorLens: Int,
    restartCamera: Int,
    recordingViewModel: CameraRecordingViewModel
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val cameraPreview = remember { PreviewView(context) }

    LaunchedEffect(cameraSelectorLens, restartCamera) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(cameraPreview.surfaceProvider)
            }
            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(cameraSelectorLens)
                .build()
            // Only one use case set is bound at a time, so the previous lens is released first.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, previewView)
            recordingViewModel.startVideoCapture()
        }, ContextCompat.getMainExecutor(context))
    }

    AndroidView(factory = { cameraPreview }, modifier = modifier)
}
