/*
 * Renders the training feedback panel as Jetpack Compose UI in one of three modes chosen by
 * FeedbackViewController: an edit grid, an active view with a running timer, or a video view with
 * a camera preview. All three modes end in FeedbackViewDataDisplay. It lays the metrics out in two
 * weighted columns taken from feedBackViewColumns and draws each metric as a FeedbackViewItem card
 * or as an empty spacer. Each card reads the latest rep of the current set and shows either a
 * chart from currentRepComplexVisualData or a value formatted by getOutputValueUnit. Selection
 * state is not held here: currentEditFBVMetricPosition comes in from the caller, and long and
 * short taps go back out through the two callbacks.
 */
package com.welvovel.training.views.recording

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.negative
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.views.camera.SimpleCameraPreview
import com.welvovel.features.common.widgets.chartLib.lineChart.ForceAndPowerChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.FrontalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.SagittalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.VelocityChartContent

/**
 * Picks a layout from feedbackViewType and forwards only the arguments that layout uses. The
 * optional arguments act as per-mode preconditions: Active needs a non-null timer and Video needs
 * a non-null recordingViewModel. Edit passes no set or rep data, so its cards show titles only.
 */
@Composable
fun FeedbackViewController(
    FBVMetrics: List<VmpMetric>,
    currentEditFBVMetricPosition: Int,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    feedBackViewColumns: TrainingControlViewModel.FeedbackColumns,
    feedbackViewType: FeedbackViewType,
    currentSet: WorkoutSessionSet? = null,
    currentRepComplexVisualData: RepComplexVisualData? = null,
    repsOfActiveSetInTraining: List<WorkoutSessionRep>?,
    timer: RecordRepsViewModel.Time? = null,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit,
    repCountReachedText: String?,
    recordingViewModel: RecordingViewModel? = null,
    isTablet: Boolean = false) {

    // The else branch covers every FeedbackViewType value not listed here and leaves the slot
    // empty.
    when (feedbackViewType) {
        FeedbackViewType.Edit -> {
            EditFeedbackView(
                FBVMetrics = FBVMetrics,
                currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                onFBVMetricSelected = onFBVMetricSelected,
                handleFBVMetricChange = handleFBVMetricChange,
                feedBackViewColumns = feedBackViewColumns,
                getOutputValueUnit = getOutputValueUnit, )
        }
        FeedbackViewType.Active -> {
            // timer!! throws NullPointerException when Active is chosen without a timer. This is
            // the only mode that forwards repsOfActiveSetInTraining.
            ActiveFeedbackView(
                time = timer!!,
                FBVMetrics = FBVMetrics,
                currentSet = currentSet,
                currentRepComplexVisualData = currentRepComplexVisualData,
                repsOfActiveSetInTraining = repsOfActiveSetInTraining,
                currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                onFBVMetricSelected = onFBVMetricSelected,
                handleFBVMetricChange = handleFBVMetricChange,
                feedBackViewColumns = feedBackViewColumns,
                getOutputValueUnit = getOutputValueUnit,
                repCountReachedText = repCountReachedText)
        }
        FeedbackViewType.Video -> {
            // requireNotNull throws IllegalArgumentException if Video is chosen without a
            // RecordingViewModel, so the callee can take a non-null view model.
            VideoFeedbackView(
                FBVMetrics = FBVMetrics,
                currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                onFBVMetricSelected = onFBVMetricSelected,
                handleFBVMetricChange = handleFBVMetricChange,
                currentSet = currentSet,
                currentRepComplexVisualData = currentRepComplexVisualData,
                feedBackViewColumns = feedBackViewColumns,
                recordingViewModel = requireNotNull(recordingViewModel),
                getOutputValueUnit = getOutputValueUnit,
                repCountReachedText = repCountReachedText,
                isTablet = isTablet)
        }
        else -> {
        }
    }



}



/**
 * Splits its height 1:2 through the weights 1f and 2f, so the camera row gets one third of the
 * column and the metric area two thirds. Inside the camera row, the preview and CameraControl each
 * take half the width. Reps of the active set are not passed on, so cards here depend only on
 * currentSet and currentRepComplexVisualData.
 */
@Composable
fun VideoFeedbackView(
    FBVMetrics: List<VmpMetric>,
    currentEditFBVMetricPosition: Int,
    currentSet: WorkoutSessionSet? = null,
    currentRepComplexVisualData: RepComplexVisualData? = null,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    feedBackViewColumns: TrainingControlViewModel.FeedbackColumns,
    recordingViewModel: RecordingViewModel,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit,
    repCountReachedText: String?,
    isTablet: Boolean
) {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // Camera preview and camera controls
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = paddingXL),
                verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // clip gives the live preview the theme's medium rounded shape. The preview view,
                // lens selector and restart counter are all read from the same RecordingViewModel
                // that is also handed over whole.
                SimpleCameraPreview(modifier = Modifier
                    .fillMaxSize()
                    .clip(MaterialTheme.shapes.medium),
                    previewView = recordingViewModel.setupVideoCapture(),
                    cameraSelectorLens = recordingViewModel.cameraSelectorLens,
                    restartCamera = recordingViewModel.restartVideoCounter,
                    recordingViewModel = recordingViewModel,
                    )
            }


            Box(modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // wrapContentWidth and wrapContentHeight keep the control panel at the size of its
                // buttons instead of filling the half of the row it is given.
                CameraControl(modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(start = paddingM),
                    isTablet = isTablet,
                    recordingViewModel = recordingViewModel,)
            }


        }

        // Rep limit message and metric data
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(2f)
                .padding(horizontal = paddingXL),
                verticalArrangement = Arrangement.Top) {

            // The warning banner appears only for non-null, non-empty text. Its background is the
            // negative colour at 25% alpha, behind text in the same colour at full strength.
            if (!repCountReachedText.isNullOrEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colors.negative.copy(alpha = 0.25f),
                            shape = MaterialTheme.shapes.medium
                        ),
                        verticalAlignment = Alignment.Top) {
                    Text(
                        modifier = Modifier.weight(1F),
                        text = repCountReachedText ,
                        style = MaterialTheme.typography.h3,
                        color = MaterialTheme.colors.negative,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // repsOfActiveSetInTraining is passed as null here, unlike in the active view, so only
            // currentSet supplies the rep that the cards read.
            FeedbackViewDataDisplay(
                currentSet = currentSet,
                currentRepComplexVisualData = currentRepComplexVisualData,
                repsOfActiveSetInTraining = null,
                currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                onFBVMetricSelected = onFBVMetricSelected,
                FBVMetrics = FBVMetrics,
                handleFBVMetricChange = handleFBVMetricChange,
                getOutputValueUnit = getOutputValueUnit,
                feedBackViewColumns = feedBackViewColumns)
        }

    }

}



/**
 * Stacks the camera buttons in a surface-coloured panel with large rounded corners. The lens
 * button reads disableChangeCameraLensButton twice: once to ignore taps and once to dim the icon.
 */
@Composable
private fun CameraControl(
    modifier: Modifier = Modifier,
    isTablet : Boolean,
    recordingViewModel: RecordingViewModel
) {
    Column(
        modifier = modifier
            .background(
                color = MaterialTheme.colors.surface,
                shape = MaterialTheme.shapes.large
            )
            .padding(horizontal = paddingXL, vertical = paddingS),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {

        // The IconButton itself stays enabled. The check inside onClick is what stops
        // changeCameraLens from running while disableChangeCameraLensButton is true.
        IconButton(
            onClick = {
                if (!recordingViewModel.disableChangeCameraLensButton) {
                    recordingViewModel.changeCameraLens()
                }
            },
            modifier = Modifier.padding(vertical = paddingM),
        ) {
            // Icon size follows the device class, using sizeTablet or sizePhone of IconSize.L. The
            // tint drops to half alpha while the lens switch is disabled, which is the only
            // visible sign that taps are ignored.
            Icon(
                imageVector = Icons.Filled.Cameraswitch,
                contentDescription = "Switch Camera",
                modifier = Modifier
                .padding(horizontal = paddingM)
                .size(if (isTablet) IconSize.L.sizeTablet else IconSize.L.sizePhone),
                tint =  if (recordingViewModel.disableChangeCameraLensButton) MaterialTheme.colors.primary.copy(alpha = 0.5f)
                else MaterialTheme.colors.primary)
        }

        // Unlike the lens button, this one has no disabled state and always keeps the full primary
        // tint.
        IconButton(
            onClick = {
                editFrameRateClick()
            },
        ) {
            Icon(
                imageVector = Icons.Filled.Timer,
                contentDescription = "Edit FrameRate",
                modifier = Modifier
                    .padding(horizontal = paddingM)
                    .size(if (isTablet) IconSize.L.sizeTablet else IconSize.L.sizePhone),
                tint = MaterialTheme.colors.primary)
        }

        IconButton(
            onClick = {
                frameRateOptionClick()
            },
            modifier = Modifier.padding(vertical = paddingM),
        ) {

        }

    }


}



/**
 * Shows a fixed 64 dp timer bar, the optional rep-limit banner and the metric grid, spaced
 * vertically by paddingM. Unlike the other modes, it forwards repsOfActiveSetInTraining to the
 * grid.
 */
@Composable
fun ActiveFeedbackView(
    time: RecordRepsViewModel.Time,
    FBVMetrics: List<VmpMetric>,
    currentSet: WorkoutSessionSet? = null,
    currentRepComplexVisualData: RepComplexVisualData? = null,
    repsOfActiveSetInTraining: List<WorkoutSessionRep>? = null,
    currentEditFBVMetricPosition: Int,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    feedBackViewColumns: TrainingControlViewModel.FeedbackColumns,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit,
    repCountReachedText: String?,
){
    Column(
        modifier = Modifier
            .padding(horizontal = paddingM),
        verticalArrangement = Arrangement.spacedBy(paddingM),
        horizontalAlignment = Alignment.Start
    ) {
        // Time area
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(64.dp)
                .background(
                    color = MaterialTheme.colors.surface,
                    shape = MaterialTheme.shapes.medium
                )
                .padding(horizontal = paddingXL * 2, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Minutes are zero-padded to two digits: 7 gives "07" and 12 stays "12". Together with
            // the End alignment here and the Start alignment on the milliseconds, the equal
            // weights keep the seconds centred between the separators.
            Text(
                text = if (time.minutes < 10) "0${time.minutes}" else time.minutes.toString(),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h3.copy(
                    textAlign = TextAlign.End,
                ),
                color = MaterialTheme.colors.primary,
            )
            Text(
                text = ":",
                modifier = Modifier.padding(horizontal = paddingM),
                style = MaterialTheme.typography.h3,
                color = MaterialTheme.colors.primary,
            )
            // Seconds use the same padding rule, so 5 shows as "05" and 42 as "42".
            Text(
                text = if (time.seconds < 10) "0${time.seconds}" else time.seconds.toString(),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h3.copy(
                    textAlign = TextAlign.Center,
                ),
                color = MaterialTheme.colors.primary,
            )
            Text(
                text = ":",
                modifier = Modifier.padding(horizontal = paddingM),
                style = MaterialTheme.typography.h3,
                color = MaterialTheme.colors.primary,
            )
            // Milliseconds are printed without padding, so 5 shows as "5" and 250 as "250", and
            // the text width changes as the value grows.
            Text(
                text = time.milliSeconds.toString(),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h3.copy(
                    textAlign = TextAlign.Start,
                ),
                color = MaterialTheme.colors.primary,
            )
        }

        //Row reached rep limit
        if (!repCountReachedText.isNullOrEmpty()) {
            // Same banner as in the video view: shown only for non-empty text, in the negative
            // colour on a 25% alpha background of that colour.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colors.negative.copy(alpha = 0.25f),
                        shape = MaterialTheme.shapes.medium
                    ),
                verticalAlignment = Alignment.Top) {
                Text(
                    modifier = Modifier.weight(1F),
                    text = repCountReachedText ,
                    style = MaterialTheme.typography.h3,
                    color = MaterialTheme.colors.negative,
                    textAlign = TextAlign.Center,
                )
            }
        }

        FeedbackViewDataDisplay(
            currentSet = currentSet,
            currentRepComplexVisualData = currentRepComplexVisualData,
            repsOfActiveSetInTraining = repsOfActiveSetInTraining,
            currentEditFBVMetricPosition = currentEditFBVMetricPosition,
            onFBVMetricSelected = onFBVMetricSelected,
            FBVMetrics = FBVMetrics,
            handleFBVMetricChange = handleFBVMetricChange,
            getOutputValueUnit = getOutputValueUnit,
            feedBackViewColumns = feedBackViewColumns)
    }
}



/**
 * Wraps the grid in a padded row and passes no set, visual data or reps. Each card's content area
 * therefore stays empty under its title, and only highlighting and tap handling remain active.
 */
@Composable
fun EditFeedbackView(
    FBVMetrics: List<VmpMetric>,
    currentEditFBVMetricPosition: Int,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    feedBackViewColumns: TrainingControlViewModel.FeedbackColumns,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit
) {

    Column(
        modifier = Modifier) {

        Row(
            modifier = Modifier
                .padding(horizontal = paddingXL),
                verticalAlignment = Alignment.Top) {
            FeedbackViewDataDisplay(
                currentSet = null,
                currentRepComplexVisualData = null,
                repsOfActiveSetInTraining = null,
                currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                onFBVMetricSelected = onFBVMetricSelected,
                FBVMetrics = FBVMetrics,
                handleFBVMetricChange = handleFBVMetricChange,
                getOutputValueUnit = getOutputValueUnit,
                feedBackViewColumns = feedBackViewColumns)
        }
    }
}



/**
 * Lays out two side-by-side columns of equal width from feedBackViewColumns.first and
 * feedBackViewColumns.second. Each entry takes vertical weight 2 when its space is 2 and weight 1
 * otherwise. For example, a column of [A with space 2, B] gives A two thirds of the height and B
 * one third. Entries at a column's outer edges get paddingXL there and paddingM elsewhere.
 */
@Composable
fun FeedbackViewDataDisplay(
    currentSet: WorkoutSessionSet? = null,
    currentRepComplexVisualData: RepComplexVisualData? = null,
    repsOfActiveSetInTraining: List<WorkoutSessionRep>? = null,
    currentEditFBVMetricPosition: Int,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    FBVMetrics: List<VmpMetric>,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit,
    feedBackViewColumns: TrainingControlViewModel.FeedbackColumns
) {

    Column(
        modifier = Modifier
            .fillMaxHeight()) {

        Row(
            modifier = Modifier
                .weight(1F)
                .fillMaxHeight(),
                verticalAlignment = Alignment.Top) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(end = paddingM),
            ) {
                // An empty list skips the loop, so first() and last() are never called on it.
                // Edges are found by equality, so a single entry gets paddingXL at both top and
                // bottom. Any entry equal to the first or last one also gets the outer padding.
                for (metric in feedBackViewColumns.first) {

                    val isFirst = metric == feedBackViewColumns.first.first()
                    val isLast = metric  == feedBackViewColumns.first.last()
                    val topPadding = if (isFirst) paddingXL else paddingM
                    val bottomPadding = if (isLast) paddingXL else paddingM

                    // A Dummy is an empty Box that only holds space. When it is the only entry in
                    // this column and the second column contains any metric with space 2, it takes
                    // weight 2 instead of 1.
                    if (metric == VmpMetric.Dummy) { // for dummy items
                        val modifier = if (feedBackViewColumns.first.size == 1
                            && feedBackViewColumns.second.any { it.space == 2}) {

                            Modifier
                                .weight(2f)
                                .padding(top = topPadding, bottom = bottomPadding)

                        } else {
                            Modifier
                                .weight(1.toFloat())
                                .padding(top = topPadding, bottom = bottomPadding)
                        }

                        FeedbackViewDummyItem(
                            modifier = modifier
                        )
                    } else {
                        // Weights are relative within this column only. Entries with space 1, 2
                        // and 1 share the column height in the ratio 1:2:1.
                        FeedbackViewItem(
                            FBVMetrics = FBVMetrics,
                            metric = metric,
                            currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                            onFBVMetricSelected = onFBVMetricSelected,
                            handleFBVMetricChange = handleFBVMetricChange,
                            modifier = Modifier
                                .weight(if (metric.space == 2) 2f else 1.toFloat())
                                .padding(top = topPadding, bottom = bottomPadding),
                            currentSet = currentSet,
                            currentRepComplexVisualData = currentRepComplexVisualData,
                            repsOfActiveSetInTraining = repsOfActiveSetInTraining,
                            getOutputValueUnit = getOutputValueUnit
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = paddingM),
            ) {
                // Mirror of the first column with the roles swapped: here the dummy rule checks
                // the first column for a metric with space 2.
                for (metric in feedBackViewColumns.second) {

                    val isFirst = metric == feedBackViewColumns.second.first()
                    val isLast = metric  == feedBackViewColumns.second.last()
                    val topPadding = if (isFirst) paddingXL else paddingM
                    val bottomPadding = if (isLast) paddingXL else paddingM

                    if (metric == VmpMetric.Dummy) { // for dummy items
                        val modifier = if (feedBackViewColumns.second.size == 1
                            && feedBackViewColumns.first.any { it.space == 2}) {

                            Modifier
                                .weight(2f)
                                .padding(top = topPadding, bottom = bottomPadding)

                        } else {
                            Modifier
                                .weight(1.toFloat())
                                .padding(top = topPadding, bottom = bottomPadding)
                        }

                        FeedbackViewDummyItem(
                            modifier
                        )
                    } else {
                        FeedbackViewItem(
                            FBVMetrics = FBVMetrics,
                            metric = metric,
                            currentEditFBVMetricPosition = currentEditFBVMetricPosition,
                            onFBVMetricSelected = onFBVMetricSelected,
                            handleFBVMetricChange = handleFBVMetricChange,
                            modifier = Modifier
                                .weight(if (metric.space == 2) 2f else 1.toFloat())
                                .padding(top = topPadding, bottom = bottomPadding),
                            currentSet = currentSet,
                            currentRepComplexVisualData = currentRepComplexVisualData,
                            repsOfActiveSetInTraining = repsOfActiveSetInTraining,
                            getOutputValueUnit = getOutputValueUnit
                        )
                    }
                }

            }
        }
    }
}




/**
 * Draws one metric as a clickable card with a title, a divider and a content area. The content
 * comes from the last rep of currentSet. Chart metrics draw from currentRepComplexVisualData, and
 * every other metric shows a converted value, plus unit text when the metric has a unit.
 */
@Composable
fun FeedbackViewItem(
    FBVMetrics: List<VmpMetric>,
    metric: VmpMetric,
    currentEditFBVMetricPosition: Int,
    onFBVMetricSelected: (VmpMetric) -> Unit,
    handleFBVMetricChange: (VmpMetric) -> Unit,
    modifier: Modifier = Modifier,
    currentSet: WorkoutSessionSet? = null,
    currentRepComplexVisualData: RepComplexVisualData? = null,
    repsOfActiveSetInTraining: List<WorkoutSessionRep>? = null,
    getOutputValueUnit: (rawValue: Double, metric: VmpMetric, skipEng: Boolean) -> ValueUnit
){

    // Clipping before combinedClickable keeps the press indication inside the medium rounded
    // shape. A long press always reports the metric through onFBVMetricSelected. A short press
    // calls handleFBVMetricChange only while currentEditFBVMetricPosition is not -1.
    var thisModifier = modifier
        .clip(MaterialTheme.shapes.medium)
        .combinedClickable(
        onLongClick = {
            // Execute if click is long
            onFBVMetricSelected(metric)
        },
        onClick = {
            // Execute if click is short
            if (currentEditFBVMetricPosition != -1) {
                handleFBVMetricChange(metric)
            }
        }
    )

    // The card is tinted at half alpha when the first index of its metric in FBVMetrics equals
    // currentEditFBVMetricPosition. For example, position 2 tints the card showing FBVMetrics[2];
    // every other card uses the surface colour.
    VMP_Card(
        modifier = thisModifier,
        if (currentEditFBVMetricPosition == FBVMetrics.indexOf(metric)) {
            MaterialTheme.colors.tint.copy(alpha = 0.5f)
        } else {
            MaterialTheme.colors.surface
        },
    ) {

        Column(
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = metric.title,
                modifier = Modifier.padding(vertical = paddingS),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                color = MaterialTheme.colors.secondary,
                )
            Divider(
                modifier = Modifier.padding(bottom = paddingS),
            )

            // weight(1) gives the value area all the height left under the title and divider, and
            // the arrangement centres its content inside it.
            Column(
                modifier = Modifier.weight(1.toFloat()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // The last rep is the one with the highest id after sorting, not the last one in
                // list order: reps with ids 3, 9 and 5 give the rep with id 9. A null set or an
                // empty reps list gives null.
                val lastSetRep = if (currentSet?.reps.isNullOrEmpty()) null else currentSet?.reps?.sortedBy {
                    it.id }?.last()

                // With no rep, nothing is drawn below the divider, which is how the edit view ends
                // up showing titles only.
                if (lastSetRep != null) {
                // Chart metrics also need currentRepComplexVisualData. Without it, the area stays
                // empty even when a rep exists.
                if (metric.functions.contains(Function.Chart)) {
                    //Charts
                    if (currentRepComplexVisualData != null) {
                        when {
                            // Velocity and power charts assert both of their data models with !!,
                            // so those models must be non-null whenever visual data is present.
                            // The trajectory charts use let and are skipped when their model is
                            // null, and any other chart metric draws nothing.
                            metric == VmpMetric.VelocityChart -> {
                                VelocityChartContent(
                                    velocityLineChartDataModel = currentRepComplexVisualData.velocityLineChartDataModel!!,
                                    accelerationLineChartDataModel = currentRepComplexVisualData.accelerationLineChartDataModel!!,
                                )
                            }
                            metric == VmpMetric.PowerChart -> {
                                ForceAndPowerChartContent(
                                    forceLineChartDataModel = currentRepComplexVisualData.forceLineChartDataModel!!,
                                    powerLineChartDataModel = currentRepComplexVisualData.powerLineChartDataModel!!,
                                )
                            }
                            metric == VmpMetric.TrajectoryFrontal -> {
                                currentRepComplexVisualData.frontalLineChartDataModel?.let {
                                    FrontalLineChartContent(
                                        frontalLineChartDataModel = it,
                                    )
                                }
                            }
                            metric == VmpMetric.TrajectorySagittal -> {
                                currentRepComplexVisualData.sagittalLineChartDataModel?.let {
                                    SagittalLineChartContent(
                                        sagittalLineChartDataModel = it,
                                    )
                                }
                            }
                        }
                    }
                } else {

                    // Reads the raw value for this metric from the last rep, converts it with
                    // skipEng set to false, and shows the returned value text centred in the
                    // primary colour.
                    val valueUnit =  getOutputValueUnit(getPropertyByMetric(lastSetRep, metric), metric, false)
                    Text(
                        text = valueUnit.value,
                        style = MaterialTheme.typography.h2.copy(
                            textAlign = TextAlign.Center
                        ),
                        color = MaterialTheme.colors.primary,
                    )
                    // The unit text comes from the ValueUnit result, but whether it shows is
                    // decided by metric.unit. A metric with Units.None therefore shows only the
                    // number.
                    if (metric.unit != Units.None) {
                        Text(
                            text = valueUnit.unit.key,
                            style = MaterialTheme.typography.h2,
                            color = MaterialTheme.colors.secondary,
                        )
                    }
                }
                }
            }

        }
    }//fbvData card
}



/**
 * An empty Box whose only effect comes from the weight and padding in its modifier, used to hold a
 * grid slot open.
 */
@Composable
fun FeedbackViewDummyItem(
    modifier: Modifier = Modifier
){
    Box(
        modifier = modifier,
    )
}

/**
 * The frame rate button's click. No frame rate setting exists for the capture, so it does nothing.
 */
private fun editFrameRateClick() {}

/**
 * The frame rate options button's click; like editFrameRateClick it has no setting to change.
 */
private fun frameRateOptionClick() {}
