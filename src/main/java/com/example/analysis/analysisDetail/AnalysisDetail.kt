/*
 * Composable screens for an analysis detail view whose data and actions all live in
 * AnalysisDetailViewModel. AnalysisDetail shows a scrolling list of graph cards and an add-chart
 * button, plus banners while data is recalculating and after it finishes. PointChartContent draws
 * one card: a primary-metric selector, a headline value with an optional load selector, a point
 * chart, and a secondary-metric value with its own selector. User choices go back through
 * view-model callbacks (onGraphCardPropertyChange, onMetricSelected, onDeleteGraphCard). The
 * composables keep only local menu-open flags created with remember. AnalysisDetailDropDownMenu
 * serves both the add-chart button and the per-card metric selectors, and its flags choose the
 * mode.
 */
package com.example.analysis.analysisDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.R
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.cardBackground
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.SplashScreenSmallWithText
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.RadioButtonIcon
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getOutputUnit
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.utils.computeSessionValueOfMetric
import com.welvovel.features.common.widgets.Vmp_DropDownMenu
import com.welvovel.features.common.widgets.Vmp_DropDownMenuButton
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.pointChart.AnalysisPointChart
import com.welvovel.features.common.widgets.chartLib.pointChart.SelectedMetricsForAxes

/**
 * The modifier parameter is applied only to the LazyColumn, not to the outer Column. Both alert
 * flags are read from the view model on every recomposition.
 */
@Composable
fun AnalysisDetail(
    viewModel: AnalysisDetailViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The recalculation banner sits in the Column before the Box, so it pushes the list down
        // instead of overlaying it.
        if (viewModel.updateAlert) {
            SplashScreenSmallWithText(
                Modifier
                    .padding(paddingXL)
                    .height(50.dp), Color.White,
                "Recalculating velocity profile. This may take a while.",
                R.drawable.enode_logo
            )
        }
        // The Box stacks the finished-alert overlay on top of the list; a later child is drawn
        // above an earlier one.
        Box(
            Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                // Cards are emitted in graphList order, and each is drawn by HistoryGraphCard with
                // the shared view model.
                items(viewModel.graphList) { graphCard ->
                    HistoryGraphCard(model = viewModel, card = graphCard)
                }
                // The add button is always the final list item, so it scrolls with the cards and
                // still appears when graphList is empty.
                item {
                    AddChartButton(viewModel)
                }
            }
            // The overlay is centred over the list, fixed at 200dp wide, on a 60% alpha highlight
            // background. Nothing here hides it, so it stays visible as long as
            // updateFinishedAlert is true.
            if (viewModel.updateFinishedAlert) {
                Box(
                    Modifier
                        .align(Alignment.Center)
                        .wrapContentHeight()
                        .requiredWidth(200.dp)
                        .background(
                            MaterialTheme.colors.highlightSecondary.copy(alpha = 0.6f),
                            MaterialTheme.shapes.medium
                        )
                        .padding(paddingXL),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "Done",
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.SemiBold),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            "Your data has been recalculated.",
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.h5,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}


/**
 * The point parameter is the chart point the caller currently holds, or null. Taps on the chart
 * are passed back through onPointTapped, so the caller owns the selection and passes it back in.
 */
@Composable
fun PointChartContent(
    model: AnalysisDetailViewModel,
    card: HistoryGraphCard,
    point: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit
) {
    // Holds whether the load menu is open. It is remembered here and passed to
    // WeightSelectionDropDownMenu as a MutableState, which the child both reads and writes.
    val sizeState = remember {
        mutableStateOf(false)
    }
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = paddingXL, vertical = paddingM),
        horizontalAlignment = Alignment.Start,
    ) {

        // Primary selector: isAddButton is false, so card must be non-null, and isAdditionalInfo
        // is false, so Time and Order are left out of its list.
        AnalysisDetailDropDownMenu(model, card, false, false)
        Row(
            Modifier
                .padding(bottom = paddingM)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the value all remaining row width, which pushes the load selector
            // to the right end.
            ValueWithUnitListItem(
                value = model.computeSessionValue(point, card),
                unit = card.metricData.unit.getOutputUnit(
                    model.isMetricUnitSystem()
                ).key,
                textStyle = MaterialTheme.typography.h3,
                modifier = Modifier.weight(1f)
            )
            // The load selector appears only when the view model reports that it is available for
            // this card.
            if (model.isWeightSelectorAvailable(card)) {
                val sessionLoads = model.sessionLoads
                // The selected load falls back from card.selectedLoad to the heaviest session
                // load, and then to 0.0. For example, with loads [20.0, 40.0] and no selectedLoad,
                // 40.0 is shown as selected. With no loads, 0.0 is shown and the menu has no
                // entries.
                WeightSelectionDropDownMenu(
                    items = sessionLoads,
                    model = model,
                    selectedValue = card.selectedLoad
                        ?: (model.sessionLoads.maxOrNull()
                            ?: 0.0),
                    onClick = {
                        model.onGraphCardPropertyChange(
                            AnalysisDetailViewModel.GraphCardChanges.LoadChange,
                            card = card,
                            load = it
                        )
                    },
                    showDropDownMenu = sizeState
                )
            }
        }
        VMP_Divider()
        // Inside the Column, weight(1f) gives the chart the vertical space left after the rows and
        // dividers.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The axes take the primary metric, the additional metric and card.selectedLoad as is.
            // That load may be null, unlike the 0.0 or maximum fallback used for the displayed
            // values.
            AnalysisPointChart(
                workoutSessions = model.sessions,
                selectedMetricsForAxes = SelectedMetricsForAxes(
                    card.metricData,
                    card.additionalMetricData,
                    card.selectedLoad
                ),
                point = point,
                onPointTapped = { onPointTapped(it) },
                isMetricUnitSystem = model.isMetricUnitSystem()
            )
        }
        VMP_Divider(Modifier.padding(bottom = paddingM))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no point, the secondary value is computed for the session in
            // card.sessionSubList with the latest createdAt. That session is null when the list is
            // empty, and the same load fallback applies. With a point, the value is
            // pointChartData's secondaryValue rounded to fixed digits for the metric, or "Not
            // found" when pointChartData is null.
            val value =
                if (point == null) {
                    computeSessionValueOfMetric(
                        card.sessionSubList.sortedBy { session -> session.createdAt }.lastOrNull(),
                        card.additionalMetricData,
                        card.selectedLoad
                            ?: (model.sessionLoads.maxOrNull() ?: 0.0),
                        model.isMetricUnitSystem()
                    )
                } else {
                    card.pointChartData?.let {
                        it.secondaryValue.roundTo(
                            decimals = card.additionalMetricData.digits,
                            roundToFixedDigits = true
                        )
                    } ?: "Not found"

                }
            // For the Time metric, a numeric string is parsed and rounded again with
            // roundToFixedDigits false. "Not found" and any non-numeric text pass through
            // unchanged, and other metrics use the value as computed.
            val seconds =
                if (card.additionalMetricData == VmpMetric.Time) {
                    val secondsNumber = value.toDoubleOrNull()
                    if (value == "Not found" || secondsNumber == null) value
                    else secondsNumber.roundTo(card.additionalMetricData.digits, roundToFixedDigits = false)
                } else value
            ValueWithUnitListItem(
                seconds,
                card.additionalMetricData.unit.getOutputUnit(
                    model.isMetricUnitSystem()
                ).key,
                MaterialTheme.typography.body2,
                color = MaterialTheme.colors.secondary
            )
            // Secondary selector: isAdditionalInfo is true, so Time can be chosen, it uses the
            // small display, and it has no bottom padding.
            AnalysisDetailDropDownMenu(model, card, false, true)
        }
    }
}

/**
 * Holds no selection state of its own: selectedValue comes from the caller, choices leave through
 * onClick, and the open flag is the caller's showDropDownMenu.
 */
@Composable
private fun WeightSelectionDropDownMenu(
    items: List<Double>,
    model: AnalysisDetailViewModel,
    selectedValue: Double,
    onClick: (Double) -> Unit,
    showDropDownMenu: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.highlightSecondary
) {
    Box(
        modifier
            .wrapContentSize(), contentAlignment = Alignment.TopStart
    ) {
        // A click anywhere on the row opens the menu, and the arrow icon flips between up and down
        // to match the open flag.
        Row(
            Modifier
                .wrapContentHeight()
                .background(color, MaterialTheme.shapes.medium)
                .clickable { showDropDownMenu.value = true }
                .padding(horizontal = paddingM),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The view model converts the raw load into the displayed value and unit; only the
            // unit's key is shown.
            val valueWithUnit = model.computeOutputOfSelectedLoad(selectedValue)
            ValueWithUnitListItem(
                value = valueWithUnit.value,
                unit = valueWithUnit.unit.key,
                textStyle = MaterialTheme.typography.h3
            )
            Icon(
                imageVector = if (showDropDownMenu.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.padding(start = paddingS),
                tint = MaterialTheme.colors.primary
            )
        }
        // The menu opens from this Box, and any dismiss request outside it clears the shared flag.
        DropdownMenu(
            expanded = showDropDownMenu.value,
            onDismissRequest = { showDropDownMenu.value = false },
            modifier = Modifier
                .wrapContentSize()
                .background(color, MaterialTheme.shapes.medium),
        ) {
            if (items.isNotEmpty()) {
                // Each entry first reports its load to onClick and then closes the menu, so the
                // view model is updated before the menu disappears.
                items.forEach {
                    Column(
                        Modifier
                            .wrapContentSize()
                            .clickable(
                                onClick = {
                                    onClick(it)
                                    showDropDownMenu.value = false
                                }
                            )
                    ) {
                        Row(
                            Modifier
                                .width(200.dp)
                                .padding(horizontal = paddingXL, vertical = paddingM),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val valueWithUnit = model.computeOutputOfSelectedLoad(it)
                            Text(
                                "${valueWithUnit.value} ${valueWithUnit.unit.key}",
                                color = MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.body2
                            )
                            // The radio is checked by exact Double equality with selectedValue.
                            // Because the fallback is the maximum of this same list, the heaviest
                            // entry shows as checked when the card has no load set.
                            RadioButtonIcon(it == selectedValue, size = IconSize.S,isTablet = model.isTablet())
                        }
                        // Dividers are drawn between entries. The check compares values, so any
                        // entry equal to the last one also gets no divider.
                        if (it != items.lastOrNull()) {
                            VMP_Divider()
                        }
                    }
                }
            }
        }

    }
}

/**
 * With isAddButton true, the menu is an add-chart button and card may be null. Otherwise it edits
 * the given card's primary metric, or its additional metric when isAdditionalInfo is true.
 */
@Composable
fun AnalysisDetailDropDownMenu(
    model: AnalysisDetailViewModel,
    card: HistoryGraphCard? = null,
    isAddButton: Boolean = false,
    isAdditionalInfo: Boolean = false
) {
    // Order is always excluded. Time is excluded for the add button and primary selectors but
    // allowed for the additional-info selector.
    val excludedList = if (isAdditionalInfo) listOf(VmpMetric.Order) else listOf(
        VmpMetric.Order,
        VmpMetric.Time
    )
    val list =
        model.metrics.filter { it !in excludedList }
    // Open flag for Vmp_DropDownMenu. The Remove action below clears it by hand after deleting the
    // card.
    val showDropDownMenu = remember {
        mutableStateOf(false)
    }
    if (isAddButton) {
        // Picking a metric calls onMetricSelected with the card as passed (default null) and
        // always with isAdditionalInfo false, whatever flag this call received.
        Vmp_DropDownMenuButton(
            items = list,
            buttonContent = {
                Icon(
                    imageVector = Icons.Rounded.AddCircle,
                    contentDescription = "Add chart button icon",
                    modifier = Modifier
                        .padding(end = paddingS)
                        .requiredSize(if (model.isTablet()) IconSize.S.sizeTablet else IconSize.S.sizePhone),
                    tint = Color.White
                )
                Text(
                    "Add chart",
                    modifier = Modifier.padding(start = paddingS),
                    color = Color.White,
                    style = MaterialTheme.typography.body2
                )
            }, onClick = {
                model.onMetricSelected(
                    card,
                    it,
                    isAdditionalInfo = false
                )
            }
        )
    } else {
        // Throws IllegalArgumentException when a non-add call has no card, before any menu is
        // built.
        requireNotNull(card)
        // A selection is sent as a MetricChange, with isAdditional saying which axis changed. An
        // extra Remove entry deletes the whole card through onDeleteGraphCard and then closes the
        // menu.
        Vmp_DropDownMenu(
            items = list,
            selectedMetric = model.getSelectedMetric(card, isAdditionalInfo),
            onClick = {
                model.onGraphCardPropertyChange(
                    AnalysisDetailViewModel.GraphCardChanges.MetricChange,
                    card,
                    metric = it,
                    isAdditional = isAdditionalInfo
                )
            },
            modifier = Modifier.padding(bottom = if (isAdditionalInfo) 0.dp else paddingM),
            showUnit = false,
            dropDownSelectColor = MaterialTheme.colors.cardBackground,
            paddingValues = PaddingValues(vertical = paddingS),
            smallDisplay = isAdditionalInfo,
            showDropDownMenu = showDropDownMenu,
            isMetricUnitSystem = model.isMetricUnitSystem(),
            additionalItemList = listOf(
                DropDownMenuItems(
                    standardDropDownMenuItem = DropDownMenuItem.Remove,
                    onClick = {
                        model.onDeleteGraphCard(card)
                        showDropDownMenu.value = false
                    }
                )
            )
        )
    }
}
