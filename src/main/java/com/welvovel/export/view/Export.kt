/*
 * Builds the export screen in Compose. A modal bottom sheet wraps a lazy list of export sections:
 * content selection, interface info and a start/end date span. The sheet's content, any alert and
 * the pending share intent are all read from ExportViewModel, so the screen redraws from that
 * state. When the view model holds a share intent, a launcher starts it. The result either copies
 * the local export file to the chosen URI or deletes it, and then clears the intent.
 */
package com.welvovel.export.view

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.theming.innerPadding
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.vanpra.composematerialdialogs.MaterialDialog
import com.vanpra.composematerialdialogs.rememberMaterialDialogState
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.views.metrics.MetricSelection
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

@Composable
fun Export(
    viewModel: ExportViewModel,
    modifier: Modifier
) {
    // With skipHalfExpanded set, the sheet has only two resting states: hidden or fully expanded.
    val drawerState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // The launcher composable stays in composition only while the intent is non-null. After
    // resetShareIntent clears it, the launcher leaves composition on the next recomposition.
    if (viewModel.exportShareIntent != null) {
        StartExportShareIntent(viewModel = viewModel)
    }

    // Clear the sheet content once the sheet has been fully dismissed.
    if (viewModel.bottomSheetContent != null && drawerState.targetValue == ModalBottomSheetValue.Hidden && !drawerState.isVisible) {
        // Both checks are needed. During the hide animation, targetValue is already Hidden while
        // isVisible is still true. Clearing the content at that point would blank the sheet while
        // it is still sliding away.
        viewModel.setDrawerContent(null)
    }

    // The dialog is shown for as long as the view model holds a non-null alert.
    viewModel.getAlert()?.let {
        VMP_AlertDialog(alert = it)
    }

    BottomSheet(
        sheetState = drawerState,
        sheetColor = MaterialTheme.colors.background,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When the content is null, nothing is drawn, because BottomSheetContent's when
                // falls through to its empty else branch.
                BottomSheetContent(content = viewModel.bottomSheetContent, viewModel = viewModel)
            }
        },
        bodyContent = {
            Box(
                modifier = modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The sheet state and coroutine scope are passed into the list builder. This lets
                // list items open the sheet from a coroutine launched in this composition's scope.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = MaterialTheme.colors.background),
                    horizontalAlignment = Alignment.Start,
                    content = exportListContent(viewModel, drawerState, coroutineScope)
                )
            }
        }
    )
}

@Composable
fun Content(
    viewModel: ExportViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    // The sheet state and scope go on into cardContent, so the card's entries can open the
    // metric-selection sheet.
    InfoSpace(
        data = InfoSpaceData(
            title = "Content",
            description = "Select session, set and repetition metrics for chosen athletes and exercises."
        ),
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    VMP_Card(
                        modifier = Modifier.wrapContentHeight(),
                        content = cardContent(
                            viewModel = viewModel,
                            sheetScope = sheetScope,
                            sheetState = sheetState
                        )
                    )
                }
            )
        }
    )
}

@Composable
fun Interface(
    viewModel: ExportViewModel
) {
    // The description is a fixed string. The body comes from exportInterfaceContent, which takes
    // no arguments.
    InfoSpace(
        data = InfoSpaceData(
            title = "Interface",
            description = "Export data optimised for importing into other software solutions. The data gets imported with unique headers in a flattened format inclunding information about the sessions, sets and repetitions. All metrics are inlcuded."
        ),
        content = exportInterfaceContent()
    )
}

@Composable
fun TimeSpan(
    viewModel: ExportViewModel
) {
    // The two dates are converted from the view model's instants using the device's default zone.
    // They are kept with remember without keys, so each is computed once when this content first
    // composes. The same Ref is passed to both the dialog content and its buttons, so the date
    // picked in the dialog is the one its confirm button hands to the view model.
    InfoSpace(
        data = InfoSpaceData(
            title = "TimeSpan",
            description = "Specify the time span for the exported data."
        ),
        content = {
            val startTimeSpanDatePickerState = rememberMaterialDialogState()
            val endTimeSpanDatePickerState = rememberMaterialDialogState()
            val startLocalDate = remember { Ref.ObjectRef<LocalDate>().apply { element = LocalDateTime.ofInstant(viewModel.scheduledStartDate, ZoneId.systemDefault()).toLocalDate() } }
            val endLocalDate = remember { Ref.ObjectRef<LocalDate>().apply { element = LocalDateTime.ofInstant(viewModel.scheduledEndDate, ZoneId.systemDefault()).toLocalDate() } }

            MaterialDialog(
                dialogState = startTimeSpanDatePickerState,
                content = startDateDialogContent(viewModel, startLocalDate),
                buttons = startDateDialogButtons(startLocalDate, viewModel, startTimeSpanDatePickerState)
            )
            MaterialDialog(
                dialogState = endTimeSpanDatePickerState,
                content = endDateDialogContent(viewModel, endLocalDate),
                buttons = endDateDialogButtons(endLocalDate, viewModel, endTimeSpanDatePickerState)
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    BaseListItemLayout(
                        last = false,
                        isTablet = viewModel.isTablet(),
                        content = startItemContent(startTimeSpanDatePickerState, viewModel),
                    )
                    BaseListItemLayout(
                        last = true,
                        isTablet = viewModel.isTablet(),
                        content = endItemContent(endTimeSpanDatePickerState, viewModel),
                    )
                }
            )
        }
    )
}

@Composable
fun StartExportShareIntent(viewModel: ExportViewModel) {
    // The contract starts the intent and returns its result code and data. Only RESULT_OK and
    // RESULT_CANCELED are handled. Any other code leaves the share intent set.
    val sharedIntentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result: ActivityResult ->
            val resultData = result.data
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // A RESULT_OK result with no data, or with data but no URI, copies nothing.
                    // The intent is still reset below.
                    if (resultData != null) {
                        resultData.data?.also { uri ->
                            viewModel.copyLocalExportFileContentToUri(uri = uri)
                        }
                    }
                    // Clearing the intent here removes the launcher below from composition.
                    viewModel.resetShareIntent()
                }
                Activity.RESULT_CANCELED -> {
                    // On cancel, the local export file is deleted before the intent is cleared, so
                    // no leftover file remains for a later export.
                    viewModel.deleteLocalExportFile()
                    viewModel.resetShareIntent()
                }
            }
        }
    )
    // LaunchedEffect keyed on the intent launches it once after composition commits; it is not
    // launched again until a different intent is set.
    LaunchedEffect(viewModel.exportShareIntent) {
        viewModel.exportShareIntent?.let { i ->
            sharedIntentLauncher.launch(i)
        }
    }
}


@Composable
fun BottomSheetContent(content: BottomSheetContent?, viewModel: ExportViewModel) {
    // Only METRIC_SELECTION draws anything. A null value or any other enum value leaves the sheet
    // body empty.
    when (content) {
        BottomSheetContent.METRIC_SELECTION -> {
            // A chosen metric goes to onMetricSelected; a group's "ALL" action is routed to the
            // view model, which selects or clears the whole group.
            MetricSelection(
                metrics = viewModel.selectableMetricDataList,
                source = MetricSelectionSource.Export,
                onMetricSelected = { viewModel.onMetricSelected(it) },
                enableSelection = { true },
                onMultipleMetricSelected = viewModel::onMultipleMetricSelected,
                multiMetricSelection = true,
                isTablet = viewModel.isTablet(),
                showUnits = true
            )
        }
        else -> {}
    }
}
