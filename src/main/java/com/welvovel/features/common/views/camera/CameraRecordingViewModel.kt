package com.welvovel.features.common.views.camera

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class CameraRecordingViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    sensorService: SensorService,
    userService: UserService,
    @ApplicationContext private val context: Context,
    groupService: GroupService,
): SensorConnectionViewModel(
    appState, dataStoreManager, context, sensorService, userService, groupService
) {
    /**
     * Capture events are delivered on the main thread, so the listener's state writes share the UI
     * thread.
     */
    private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(context) }

    /**
     * Video Capture Vars
     */
    var currentRecording: Recording? = null
    var restartVideo = true
    private lateinit var videoCapture: VideoCapture<Recorder>
    private var recordingState: VideoRecordEvent? = null

    // data class that stores information about the video and the duration between triggered capture and when the encoder is actually ready.
    var currentVideoRepList: VideoCutter.RepTiming = VideoCutter.RepTiming()

    private var setRestartVideoJob: Job? = null
    var restartVideoCounter by mutableStateOf(0)

    fun startVideoCapture() {
        // A fresh RepTiming per capture resets captureDelayMillis, so the first-bytes check runs
        // again for the new file.
        currentVideoRepList = VideoCutter.RepTiming()
        currentVideoRepList.startOfCaptureTriggerMillis = System.currentTimeMillis()
        val name =
            SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss-SSS",
                Locale.US
            ).format(currentVideoRepList.startOfCaptureTriggerMillis) + ".mp4"

        val contentValues = ContentValues().apply{
            put(MediaStore.Video.Media.DISPLAY_NAME, name)
        }

        val mediaStoreOutput = MediaStoreOutputOptions.Builder(
            context.contentResolver,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        ).setContentValues(contentValues).build()

        currentRecording = videoCapture.output.prepareRecording(context, mediaStoreOutput).start(mainThreadExecutor,captureListener)

        viewModelScope.launch{startResetVideoTimer()}
    }

    private val captureListener: Consumer<VideoRecordEvent> =
        Consumer<VideoRecordEvent> { event ->
            // cache the recording state
            if (event !is VideoRecordEvent.Status) {
                recordingState = event
            }
            //For each video record event, we get some statistics about it. We can get:
            // - RecordedDurationNanos: Approximate recorded video time.
            // - NumBytesRecorded: Total bytes currently recorded.
            // fist written bytes signal that the encoder is ready. this delay could be because of different resolution. We handle it by calculating the start timestamp of the video and cutting the time from the current sensor timestamp and the video first bytes delay
            if(currentVideoRepList.captureDelayMillis == -1L && event.recordingStats.numBytesRecorded > 0) {
                Log.i(TAG,"Recording Event Data: Number of By Recorded" + event.recordingStats.numBytesRecorded)
                Log.i(TAG,"Recording Event Data: Number of Nanos Recorded" + event.recordingStats.recordedDurationNanos)
                currentVideoRepList.startOfCaptureRealMillis = System.currentTimeMillis()
                // Example: trigger at 10000 ms and first bytes at 10450 ms give a delay of 450 ms.
                currentVideoRepList.captureDelayMillis = currentVideoRepList.startOfCaptureRealMillis - currentVideoRepList.startOfCaptureTriggerMillis
                Log.i(TAG,"Distance to Initialization Timestamp" + currentVideoRepList.captureDelayMillis)
            }

            // The event Finalize gets trigger after the video capture ends. It receives an Uri of the video producing
            if (event is VideoRecordEvent.Finalize) {
                val uri = event.outputResults.outputUri
                Log.i(TAG, "Finalized Recording. Reps to cut for videos:${currentVideoRepList.repCount}")
                // Cutting, cleanup and counter updates are skipped when the output URI has no
                // path.
                uri.path?.let {
                    currentVideoRepList.videoPath = it

                    // Rep timestamps are read only when repCount > 0; first() and last() would
                    // throw on empty start or end lists.
                    if(currentVideoRepList.repCount>0){

                        val videoCutter = VideoCutter()
                        // VideoCutter cuts the video in the correct timestamps.
                        // A 1 second padding is added to the start to absorb small timing mismatches
                        videoCutter.cutVideo(currentVideoRepList.startTime.first().toLong()-currentVideoRepList.startOfCaptureRealMillis-1*1000,
                            currentVideoRepList.endTime.last().toLong()-currentVideoRepList.startOfCaptureRealMillis,
                            event.outputResults.outputUri,
                            "${SimpleDateFormat(videoCutter.FILENAME_FORMAT, Locale.US).format(currentVideoRepList.startOfCaptureTriggerMillis)}.mp4",
                            context)
                        // the video name is the timestamp of the capture start

                    }else{
                        // A recording with no reps is removed from MediaStore instead of being
                        // cut.
                        deleteVideoFile(uri)
                    }
                    disableChangeCameraLensButton =false
                    // restartVideo is true when the timer or a default stopRecording() call ended
                    // the capture, so the counter bump signals the UI to start a new one; it is
                    // then cleared until the next stop sets it.
                    if (restartVideo) {
                        // We're restarting the video, so increase the counter.
                        restartVideoCounter++
                    }
                    // Reset restart value for next recording.
                    restartVideo = false
                }
            }
        }

    // method that controls the 25 second delay between video captures
    var endVideoResetTimeoutSeconds: Long = 25
    /**
     * Each start cancels any pending timer first, so only the latest recording is stopped when the
     * timeout elapses.
     */
    fun CoroutineScope.startResetVideoTimer() = this.launch {

        invalidateRestartVideoJob()
        setRestartVideoJob = launch {
            Log.i(TAG,"Start Delay")
            // Example: the default of 25 seconds waits 25000 ms before stopping.
            delay((1000*endVideoResetTimeoutSeconds))
            stopRecording()
        }
    }
    fun invalidateRestartVideoJob() {
        Log.i(TAG,"Reset VideoReset Timer")
        setRestartVideoJob?.cancel()
    }

    /**
     * Video Properties
     */
    var disableChangeCameraLensButton by mutableStateOf(false)
    /**
     * A caller passes false to end recording without the Finalize handler bumping
     * restartVideoCounter.
     */
    fun stopRecording(restartVideo: Boolean = true) {
        // stop the current recording session
        currentRecording?.stop()
        this.restartVideo = restartVideo
    }
    /**
     * Returns true only when at least one row was deleted; any exception is logged and reported as
     * false.
     */
    fun deleteVideoFile(videoUri: Uri):Boolean {
        return try {
            context.contentResolver.delete(videoUri, null, null) > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Must run before startVideoCapture, which reads the lateinit videoCapture and would throw if
     * it were unset.
     */
    fun setupVideoCapture(): VideoCapture<Recorder> {
        // This is the part that you actually build the VideoCapture object the will handle the recording when we trigger the capture.
        //  This creates a list of the desired qualities, if a quality is not available, it lowers it down the list ignoring it, until one suitable. Video quality works in quality steps like 720p, 1080p etc.
        val qualitySelector = QualitySelector.fromOrderedList(
            listOf(Quality.SD, Quality.LOWEST),
            FallbackStrategy.lowerQualityOrHigherThan(Quality.SD)
        )

        // In order to bind to the lifecycle of the video capture, we have to embed it on a Recorder, and then we can use a different video capture implementation.
        val recorder = Recorder.Builder()
            .setQualitySelector(qualitySelector)
            .build()
        videoCapture = VideoCapture.withOutput(recorder)
        return videoCapture
    }

    // Disable the option of changing camera if there is at least one rep recorded.
    fun disableChangeCameraLens() {
        // The lens switch stays available until a rep is counted, since a switch mid-recording
        // would invalidate the rep timings.
        if(currentVideoRepList.repCount!=0){
            disableChangeCameraLensButton = true
        }
    }


    fun getRecordedVideoUri(videoPath:String) {
        val projection = null
        // Matches on the display name, so the argument must be the file name given at capture,
        // including ".mp4".
        val cursor: Cursor? = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "${MediaStore.Video.Media.DISPLAY_NAME}  == ?",  arrayOf(videoPath), null)

        when {
            cursor == null -> Log.i(TAG, "Error occured while searching for saved video")
            cursor.count == 0 -> Log.i(TAG, "Saved video wasn't found")
            // Only the first matching row is read when several share the name.
            cursor.moveToFirst() -> {
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
                val file = cursor.getString(dataColumn)
                val path = cursor.getString(pathColumn)
                val uri = Uri.parse(file)
                Log.i(TAG, "Video URI Path: ${uri.path}")
                Log.i(TAG,"Output Video File Path  $file")
                Log.i(TAG,"Output Video Relative Path $path")

            }
        }
        cursor?.close()
    }



    companion object{
        val TAG: String = CameraRecordingViewModel::class.java.simpleName

    }
}
