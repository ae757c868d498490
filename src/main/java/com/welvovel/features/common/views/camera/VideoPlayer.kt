/*
 * Plays one clipped rep video with ExoPlayer and lays a restyled control bar over it. The URI and
 * rep description become a clipped MediaItem on the single player this composable remembers. A
 * non-null videoPositionInMilliseconds seeks and pauses that player. The control view's progress
 * listener reads the newest caller values through rememberUpdatedState lambdas. Each progress
 * update goes either to onVideoTapped as raw milliseconds or, turned into seconds and matched to
 * the nearest chart point, to onPointTapped. The player is released when the composable leaves
 * composition.
 */
package com.welvovel.features.common.views.camera

import android.graphics.Outline
import android.graphics.PorterDuff
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.example.ui.theming.primaryInverted
import com.example.ui.theming.videoPlayerBackground
import com.example.ui.theming.videoPlayerProgressBarBackground
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPointSource
import com.welvovel.features.common.widgets.chartLib.lineChart.findNearestVideoTimestampXAxis
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection

@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    velocityLineChartDataModel: LineChartDataModel? = null,
    onPointTapped: (TappedPoint) -> Unit,
    onVideoTapped: (Long, Long) -> Unit,
    videoPositionInMilliseconds: Long? = null,
    repVideoFileDescription: RepVideoFileDescription? = null,
    repVideoFileUri: Uri?,
    blockVideoPointTapping: Boolean,
    // Last seek position requested by the caller; progress at this position is reported through onVideoTapped
    lastVideoSeekTimeInMillis: Long,
) {
    val context = LocalContext.current
    // The player is built once and kept across recompositions, so both AndroidViews and every
    // effect below share the same instance until release in onDispose.
    val player = remember {
        ExoPlayer.Builder(context)
            .build()
            .apply {
                prepare()
                addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                    }
                })
            }
    }
    // The Unit key never changes, so this effect reruns only when the URI or the description
    // changes. Nothing is loaded until both are non-null.
    LaunchedEffect(repVideoFileUri, Unit, repVideoFileDescription) {
        if (repVideoFileUri != null && repVideoFileDescription != null) {
            // Both clip bounds are shifted by 1000 ms. For example, a rep at 2000..3500 plays
            // source time 3000..4500, a 1500 ms clip.
            val mediaItem = MediaItem.Builder()
                .setUri(repVideoFileUri)
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(repVideoFileDescription.repStartMillis + 1000)
                        .setEndPositionMs((repVideoFileDescription.repEndMillis + 1000))
                        .build()
                ).build()
            player.clearMediaItems()
            // Passing true resets the position, so playback starts at the clip's first frame
            // instead of a position kept from the previous item.
            player.setMediaItem(mediaItem, true)
        }
    }
    // This runs on every recomposition where the value is non-null, not only when it changes. Each
    // recomposition therefore seeks again and pauses. Positions are in the clipped item's
    // timeline, so 0 is the clip start.
    if (videoPositionInMilliseconds != null) {
        player.seekTo(videoPositionInMilliseconds)
        player.pause()
    }

    /**
     * Keeps track of the last seek time requested from the call site
     */
    val lastVideoSeekTimeInMillisState = rememberUpdatedState { lastVideoSeekTimeInMillis }
    // The progress listener is created once in the factory, so it calls value() to read the value
    // from the latest composition instead of the one captured when it was created.
    val blockVideoPointTappingState = rememberUpdatedState { blockVideoPointTapping }
    val velocityLineChartDataModelState =
        rememberUpdatedState { velocityLineChartDataModel }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Theme colours can only be read in composable scope. They are resolved here and captured
        // by the update block, which reapplies them on recomposition.
        val videoPlayerBackground = MaterialTheme.colors.videoPlayerBackground.toArgb()
        val videoPlayerProgressBarBackground =
            MaterialTheme.colors.videoPlayerProgressBarBackground.toArgb()
        val primaryColorArgb = MaterialTheme.colors.primary.toArgb()
        val onPrimaryColorArgb =
            MaterialTheme.colors.primaryInverted.toArgb()
        // This view only renders video. useController is false, so its own controls never show,
        // and the separate PlayerControlView below supplies them.
        AndroidView(
            factory = {
                StyledPlayerView(context).apply {
                    this.player = player
                    useController = false
                    controllerHideOnTouch = false
                    setShowFastForwardButton(false)
                    setShowNextButton(false)
                    setShowPreviousButton(false)
                    setShowRewindButton(false)
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    // Width fills the parent and height follows the video's aspect ratio.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                }
            },
        )
        AndroidView(
            factory = {
                PlayerControlView(context).apply {
                    this.player = player
                    // A non-positive timeout keeps the controls visible and stops them hiding
                    // automatically.
                    showTimeoutMs = -1
                    // Integer division gives 33 ms, about 30 time bar updates per second.
                    this.setTimeBarMinUpdateInterval(1000 / 30)
                    this.setShowFastForwardButton(false)
                    this.setShowNextButton(false)
                    this.setShowPreviousButton(false)
                    this.setShowRewindButton(false)
                    this.setShowRewindButton(false)

                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    // Pauses once playback reaches the buffered position. For example, at 1500 of
                    // a fully buffered 1500 ms clip, position equals bufferedPosition. Position 0
                    // is excluded so the clip start does not pause.
                    setProgressUpdateListener { position, bufferedPosition ->
                        if (position > 0 && (position >= bufferedPosition)) {
                            player.pause()
                        }
                        // A position equal to the caller's last seek, or any position while
                        // tapping is blocked, is reported raw. Any other position becomes seconds,
                        // so 2500 ms gives 2.5f, and is matched to the nearest chart x value. That
                        // value is null when the model, its data or its points are null.
                        if (blockVideoPointTappingState.value() || position == lastVideoSeekTimeInMillisState.value()) {
                            onVideoTapped(position, bufferedPosition)
                        } else {
                            val nearestPointXAxisValue =
                                velocityLineChartDataModelState.value()?.lineChartData?.points?.findNearestVideoTimestampXAxis(
                                    timeInSeconds = position / 1000.0f,
                                )
                            onPointTapped(
                                TappedPoint(
                                    point = nearestPointXAxisValue,
                                    direction = DrawDirection.VERTICAL,
                                    tappedPointSource = TappedPointSource.VideoPlayer,
                                ),
                            )
                        }
                    }
                }
            },
            modifier = Modifier
                .background(Color.Transparent)
                .align(Alignment.BottomCenter),

            update = {
                // Style the player controls
                val playButton = it.findViewById<ImageButton>(com.google.android.exoplayer2.ui.R.id.exo_play)!!
                val pauseButton =
                    it.findViewById<ImageButton>(com.google.android.exoplayer2.ui.R.id.exo_pause)!!
                val progress =
                    it.findViewById<DefaultTimeBar>(com.google.android.exoplayer2.ui.R.id.exo_progress)!!

                // Customize time bar background
                val timeBarLayout = progress.parent as LinearLayout
                timeBarLayout.apply {
                    // The cast requires the time bar's parent in the control layout to be a
                    // LinearLayout. Any other parent type throws ClassCastException.
                    setBackgroundColor(videoPlayerBackground)
                }
                progress.apply {
                    // Buffered and unplayed share one colour, so only the played portion stands
                    // out.
                    setUnplayedColor(videoPlayerProgressBarBackground)
                    setPlayedColor(primaryColorArgb)
                    setBufferedColor(videoPlayerProgressBarBackground)
                }

                // ImageButton color changes

                playButton.apply {
                    // SRC_IN keeps the icon's alpha shape but replaces its colour with the primary
                    // colour.
                    setColorFilter(
                        primaryColorArgb,
                        PorterDuff.Mode.SRC_IN,
                    )
                }
                pauseButton.apply {
                    setColorFilter(
                        primaryColorArgb,
                        PorterDuff.Mode.SRC_IN,
                    )
                }

                // Clip the parent layout to its outline
                timeBarLayout.apply {
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The 8 dp radius is converted to pixels. At density 2.75 it is 22 px.
                            // The view's current size is read each time the outline is computed.
                            outline.setRoundRect(
                                0,
                                0,
                                view.width,
                                view.height,
                                8 * view.resources.displayMetrics.density,
                            )
                        }
                    }
                    // Without this flag the outline is used only for shadows and the rounded
                    // corners are not clipped.
                    clipToOutline = true
                }

                // Clip the timeBar
                progress.apply {
                    // No custom provider is set here, so clipping uses the time bar's default
                    // outline.
                    clipToOutline = true
                }
            },
        )
    }
    // The constant key means disposal happens only when VideoPlayer leaves composition. After
    // release the remembered player must not be used again.
    DisposableEffect(
        Unit,
    ) {
        onDispose {
            player.release()
        }
    }
}

/**
 * Toggles playWhenReady: true becomes false and pauses, false becomes true and resumes once the
 * player is ready.
 */
private fun playPause(player: ExoPlayer) {
    player.playWhenReady = !player.playWhenReady
}
