/*
 * Content builders of the export screen: the list of sections, the entries of the content card,
 * the interface section's body and the two date dialogs with the rows that open them.
 */
package com.welvovel.export.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.TextWithLeadingIconAndOptionalValueListItem
import com.example.ui.widgets.Vmp_TabSelection
import com.vanpra.composematerialdialogs.MaterialDialogButtons
import com.vanpra.composematerialdialogs.MaterialDialogScope
import com.vanpra.composematerialdialogs.MaterialDialogState
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The tabs File and Interface, then the section of the chosen tab, then the time span.
 */
internal fun exportListContent(
    viewModel: ExportViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
): LazyListScope.() -> Unit = {
    item {
        Vmp_TabSelection(
            items = viewModel.tabTitle,
            modifier = Modifier.padding(bottom = paddingXL),
            onClick = { viewModel.setTabSelection(it) },
            initialIndex = viewModel.exportTabSelection.ordinal
        )
    }
    item {
        when (viewModel.exportTabSelection) {
            TabSelection.FILE -> Content(viewModel, sheetState, sheetScope)
            TabSelection.INTERFACE -> Interface(viewModel)
        }
    }
    item {
        TimeSpan(viewModel)
    }
}

/**
 * One row per export item (metrics, athletes, exercises) with the number chosen so far; a tap
 * opens the metric sheet or the selection screen.
 */
internal fun cardContent(
    viewModel: ExportViewModel,
    sheetScope: CoroutineScope,
    sheetState: ModalBottomSheetState
): @Composable () -> Unit = {
    Column {
        viewModel.exportItemsList.forEach { exportItem ->
            val count = when (exportItem) {
                ExportItems.Metrics -> viewModel.selectedMetrics.size
                ExportItems.Athletes -> viewModel.selectedUsers.size
                ExportItems.Exercises -> viewModel.selectedExercises.size
            }
            TextWithLeadingIconAndOptionalValueListItem(
                title = exportItem.title,
                icon = exportItem.icon,
                onClick = {
                    viewModel.navigateToSelectedExportItemDropdown(exportItem, sheetScope, sheetState)
                },
                isTablet = viewModel.isTablet(),
                value = if (count > 0) count.toString() else "",
                last = exportItem == viewModel.exportItemsList.last()
            )
        }
    }
}

/**
 * The interface export has no options of its own; its section shows the description only.
 */
internal fun exportInterfaceContent(): @Composable () -> Unit = {}

internal fun startDateDialogContent(
    viewModel: ExportViewModel,
    selectedStartDate: Ref.ObjectRef<LocalDate>
): @Composable MaterialDialogScope.() -> Unit = {
    with(StartDatePickerContent(selectedStartDate, viewModel)) { invoke() }
}

/**
 * Confirm hands the picked start date to the view model; cancel only hides the dialog.
 */
internal fun startDateDialogButtons(
    selectedStartDate: Ref.ObjectRef<LocalDate>,
    viewModel: ExportViewModel,
    dialogStartState: MaterialDialogState
): @Composable MaterialDialogButtons.() -> Unit = {
    positiveButton(
        text = "Confirm date",
        onClick = { viewModel.onStartDateSelected(selectedStartDate.element!!) }
    )
    negativeButton(
        text = "Cancel", onClick = { dialogStartState.hide() }
    )
}

internal fun endDateDialogContent(
    viewModel: ExportViewModel,
    selectedEndDate: Ref.ObjectRef<LocalDate>
): @Composable MaterialDialogScope.() -> Unit = {
    with(EndDatePickerContent(selectedEndDate, viewModel)) { invoke() }
}

internal fun endDateDialogButtons(
    selectedEndDate: Ref.ObjectRef<LocalDate>,
    viewModel: ExportViewModel,
    dialogEndState: MaterialDialogState
): @Composable MaterialDialogButtons.() -> Unit = {
    with(EndDateButtons(viewModel, selectedEndDate, dialogEndState)) { invoke() }
}

/**
 * The "From" row; its button opens the start date dialog.
 */
internal fun startItemContent(
    dialogStartState: MaterialDialogState,
    viewModel: ExportViewModel
): @Composable () -> Unit = {
    StartDateButton(dialogStartState, viewModel)()
}

/**
 * The "To" row, laid out like the "From" row; its button opens the end date dialog.
 */
internal fun endItemContent(
    dialogEndState: MaterialDialogState,
    viewModel: ExportViewModel
): @Composable () -> Unit = {
    Text(
        text = "To",
        style = MaterialTheme.typography.body2,
        color = MaterialTheme.colors.primary
    )
    Button(
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.surface,
            contentColor = MaterialTheme.colors.primary
        ),
        contentPadding = PaddingValues(paddingM, 0.dp),
        onClick = ShowEndDateDialog(dialogEndState)
    ) {
        with(EndDateLabel(viewModel)) { invoke() }
    }
}
