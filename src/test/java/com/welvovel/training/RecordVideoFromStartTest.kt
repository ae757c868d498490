package com.welvovel.training

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.CamcorderProfile
import android.media.EncoderProfiles
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.exoplayer2.ui.StyledPlayerView
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Environment
import android.util.Range
import android.util.Size
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * Recording a set with video from MainActivity's start: the phone's back camera is one that Robolectric's camera
 * shadows hold, with the encoder profiles, encoder and storage a phone has (Robolectric has none of them, nor camera
 * frames, so no clip is written); the camera is asked for at the first Video, and once it is granted each rep keeps
 * its video description, and the Technique tab plays the rep's clip.
 */
@Config(shadows = [RecordVideoFromStartTest.ShadowEncoderProfiles::class, RecordVideoFromStartTest.ShadowVideoEncoder::class])
class RecordVideoFromStartTest : SensorStartFixture() {
    /** The phone's encoder profiles for its camera: 480p H.264 in MPEG-4. */
    @Implements(CamcorderProfile::class)
    class ShadowEncoderProfiles : ShadowCamcorderProfile() {
        companion object {
            @JvmStatic @Implementation
            fun getAll(cameraId: String, quality: Int): EncoderProfiles? {
                if (!hasProfile(cameraId.toInt(), quality)) return null
                val video = EncoderProfiles.VideoProfile::class.java.declaredConstructors.first { it.parameterCount == 9 }
                    .apply { isAccessible = true }
                    .newInstance(MediaRecorder.VideoEncoder.H264, 640, 480, 30, 2_000_000, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, 0, 8, 0) as EncoderProfiles.VideoProfile
                return EncoderProfiles::class.java.declaredConstructors.first { it.parameterCount == 4 }.apply { isAccessible = true }
                    .newInstance(30, MediaRecorder.OutputFormat.MPEG_4, arrayOf(video), arrayOf<EncoderProfiles.AudioProfile>()) as EncoderProfiles
            }
        }
    }

    /** The encoder takes the camera's frames through a surface, as a phone's does. */
    @Implements(MediaCodec::class)
    class ShadowVideoEncoder : ShadowMediaCodec() {
        companion object {
            @JvmStatic @Implementation
            fun createPersistentInputSurface(): Surface = Surface(SurfaceTexture(0))
        }

        @Implementation
        fun setInputSurface(surface: Surface) {}
    }

    init {
        // A back camera streaming 720p and 480p in its private, YUV and JPEG (33, as the HAL names it) formats.
        val application = RuntimeEnvironment.getApplication()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                listOf(ImageFormat.PRIVATE, ImageFormat.YUV_420_888, 33).forEach { format ->
                    listOf(Size(1280, 720), Size(640, 480)).forEach { addOutputSize(format, it) }
                }
            }.build())
        }
        shadowOf(application.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", characteristics)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // A phone's screen, from which CameraX sizes the preview stream (Robolectric's own is smaller than the video).
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
            ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 640, 480, 0, 0, 0, 0))
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply { profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline; level = MediaCodecInfo.CodecProfileLevel.AVCLevel41 }))
                .build()).build())
    }

    @Test
    fun aSetRecordedWithVideoKeepsEachRepsClipAndTheTechniqueTabPlaysIt() {
        // The reps start 8 s later than recorded, once the 1RM is typed in, the camera granted and the video sheet open.
        startBackSquatWithFiveReps(8000)
        // The camera is not granted yet: Video opens no capture but the alert naming the camera, whose Allow asks for it.
        click("Video")
        awaitUntil { nodes().any { it.text()?.endsWith(": camera") == true } }
        assertTrue(nodes().none { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Close sheet") == true })
        click("Allow")
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.toList())
        val application = RuntimeEnvironment.getApplication()
        assertTrue(Manifest.permission.CAMERA in application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        // Once the user grants it, the video sheet binds the camera and starts capturing; the reps come in while it records.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        click("Video")
        awaitUntil { nodes().any { it.text()?.startsWith("5 reps") == true } }
        // The capture runs: CameraX's recorder has reported its start to the recording screen's listener.
        assertTrue(ShadowLog.getLogsForTag("Recorder").any { it.msg == "Sending VideoRecordEvent Start" })
        // Closing the sheet finishes the set at once (not after the idle time) and stops the capture; the planner
        // then advises the next set.
        click(description = "Close sheet")
        assertTrue(nodes().any { it.text()?.startsWith("0 reps") == true })
        awaitUntil { clickables().any { it.text() == "Use advice" } }
        // The session's Technique tab plays the selected rep's clip, which the rep's video description names.
        click("Analysis")
        click("Technique")
        click("10.64 m/s")
        fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
        awaitUntil { controller.get().window.decorView.all().any { it is StyledPlayerView } }
    }
}
