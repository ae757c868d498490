/*
 * Builds a Compose metric picker. MetricSelection sorts the incoming metrics into titled groups
 * whose contents depend on the selection source, then passes those groups to metricSelectionItems
 * inside a lazy list. For the two feedback sources it adds a header with the total space used, and
 * for text-to-speech it adds a speech-rate row first. SpeachRateSelector is a separate row of rate
 * buttons that keeps its own highlighted choice and reports each tap through a callback.
 */
package com.welvovel.features.common.views.metrics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theming.tint
import com.example.ui.theming.innerPadding
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Divider
import com.welvovel.features.common.data.Category
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.GroupedSelectableMetricData
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.SelectableMetricData
import com.welvovel.features.common.data.VmpMetric

/**
 * Both remembered lists below have no keys, so they are computed from the first metrics and source
 * this call sees. A recomposition with a new list keeps the old grouping, while the space total in
 * the header is recomputed each time.
 */
@Composable
fun MetricSelection(
    modifier: Modifier = Modifier,
    metrics: List<SelectableMetricData>,
    source: MetricSelectionSource,
    onMetricSelected: (SelectableMetricData) -> Unit,
    enableSelection: (SelectableMetricData) -> Boolean,
    onMultipleMetricSelected: (List<VmpMetric>) -> Unit,
    multiMetricSelection: Boolean,
    isTablet: Boolean,
    showUnits: Boolean,
    speechrate: Float? = null,
    onSpeachRateSelected: (Float) -> Unit = {}
) {
    // Holds only RepMetric entries that lack the Chart function, sorted by title. Every Velocity
    // group below starts from this list, so a Velocity metric of another kind, or one with Chart,
    // never reaches a Velocity group.
    val sortedMetrics = remember {
        metrics.filter { it.metric.kind == Kind.RepMetric }
            .filter { !it.metric.functions.contains(Function.Chart) }
            .sortedBy { it.metric.title }
    }
    // Velocity groups take their entries from sortedMetrics, but Performance and Technique groups
    // filter the full metrics list, so those two groups can include any kind.
    val groupedMetricList = remember {
        when (source) {
            // Export groups by kind rather than category: Session without Time, then Set, then
            // Rep.
            MetricSelectionSource.Export -> {
                listOf<GroupedSelectableMetricData>(
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.kind == Kind.SessionMetric }
                            .filter { it.metric != VmpMetric.Time }
                            .sortedBy { it.metric.title },
                        groupDescription = "Session"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.kind == Kind.SetMetric }
                            .sortedBy { it.metric.title },
                        groupDescription = "Set"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = sortedMetrics.filterNot {
                            // Drops the displacement extremes only from the Rep group; these two
                            // metrics stay in any group they would otherwise reach.
                            it.metric == VmpMetric.DisplacementMin || it.metric == VmpMetric.DisplacementMax
                        },
                        groupDescription = "Rep"
                    )
                )
            }

            // The Chart group matches on the function alone. For example, a Performance metric
            // that also has Chart appears in both the Performance and the Chart groups.
            MetricSelectionSource.VideoFeedback -> {
                listOf<GroupedSelectableMetricData>(
                    GroupedSelectableMetricData(
                        selectableMetricDataList = sortedMetrics.filter { it.metric.category == Category.Velocity }
                            .sortedBy { it.metric.title },
                        groupDescription = "Velocity Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.category == Category.Performance }
                            .sortedBy { it.metric.title },
                        groupDescription = "Performance Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.category == Category.Technique }
                            .sortedBy { it.metric.title },
                        groupDescription = "Technique Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.functions.contains(Function.Chart) }
                            .sortedBy { it.metric.title },
                        groupDescription = "Chart Metrics"
                    ),
                )

            }

            // Builds the same four groups as VideoFeedback; the two sources differ only in the
            // limit shown in the header.
            MetricSelectionSource.EditFeedback -> {
                listOf<GroupedSelectableMetricData>(
                    GroupedSelectableMetricData(
                        selectableMetricDataList = sortedMetrics.filter { it.metric.category == Category.Velocity }
                            .sortedBy { it.metric.title },
                        groupDescription = "Velocity Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.category == Category.Performance }
                            .sortedBy { it.metric.title },
                        groupDescription = "Performance Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.category == Category.Technique }
                            .sortedBy { it.metric.title },
                        groupDescription = "Technique Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics.filter { it.metric.functions.contains(Function.Chart) }
                            .sortedBy { it.metric.title },
                        groupDescription = "Chart Metrics"
                    ),
                )
            }

            // Keeps only metrics with the Voice function, split by category, with no Chart group.
            MetricSelectionSource.TextToSpeech -> {
                listOf<GroupedSelectableMetricData>(
                    GroupedSelectableMetricData(
                        selectableMetricDataList = sortedMetrics
                            .filter {
                                (it.metric.category == Category.Velocity && it.metric.functions.contains(
                                    Function.Voice
                                ))
                            }
                            .sortedBy { it.metric.title },
                        groupDescription = "Velocity Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics
                            .filter {
                                (it.metric.category == Category.Performance && it.metric.functions.contains(
                                    Function.Voice
                                ))
                            }
                            .sortedBy { it.metric.title },
                        groupDescription = "Performance Metrics"
                    ),
                    GroupedSelectableMetricData(
                        selectableMetricDataList = metrics
                            .filter {
                                (it.metric.category == Category.Technique && it.metric.functions.contains(
                                    Function.Voice
                                ))
                            }
                            .sortedBy { it.metric.title },
                        groupDescription = "Technique Metrics"
                    )
                )
            }
        }

    }
    Column(modifier = modifier) {
        if (source == MetricSelectionSource.EditFeedback || source == MetricSelectionSource.VideoFeedback) {
            // Sums space over every selected metric in the input, including ones no group shows.
            // For example, selected spaces 1, 1 and 2 under EditFeedback give "Selected Metrics:
            // 4/6", with two spaces because both pieces add one.
            val totalSpace = metrics.filter { it.selected }.sumOf { it.metric.space }
            Text(
                text =
                    "Selected Metrics: " + " $totalSpace" + "/${if (source == MetricSelectionSource.EditFeedback) "6" else "4"}",
                modifier = Modifier.padding(
                    start = paddingXL,
                    bottom = paddingM
                ),
                color = MaterialTheme.colors.primary, style = MaterialTheme.typography.h5
            )
            // Separates the space header from the list and is drawn only when the header is.
            VMP_Divider(thickness = 2.dp)
        }
        LazyColumn(
            modifier = Modifier
        ) {
            if (source == MetricSelectionSource.TextToSpeech) {
                // The rate row is the first lazy item and appears only for text-to-speech;
                // speechrate is passed through as given, even when null.
                item { with(SpeechRateSelectionItem(speechrate, onSpeachRateSelected)) { Content() } }
            }
            // The group lambda turns a group into its plain VmpMetric list before calling
            // onMultipleMetricSelected, so the caller never sees the selection wrappers.
            metricSelectionItems(
                groupedMetricList,
                onMetricSelected,
                { group -> onMultipleMetricSelected(group.selectableMetricDataList.map { it.metric }) },
                multiMetricSelection,
                showUnits,
                source,
                enableSelection,
                isTablet
            )
        }
    }

}

/**
 * Five rates from 1.0 to 3.0 by default; the caller supplies the current rate and is told of each
 * tap.
 */
@Composable
fun SpeachRateSelector(
    speachRates: List<Float> = listOf(1.0f, 1.5f, 2.0f, 2.5f, 3.0f),
    onSpeachRateSelected: (Float) -> Unit,
    selectedSpeed: Float
) {
    // Starts on the list entry exactly equal to selectedSpeed, or null when there is none, so
    // 1.25f highlights no button. With no key, a later change to selectedSpeed leaves the
    // highlight alone; only taps move it.
    val selected = remember { mutableStateOf(speachRates.firstOrNull { it == selectedSpeed }) }
    Column(
        modifier = Modifier.padding(
            start = outerPadding, top = innerPadding,
        )
    ) {
        Text(
            text = "Speach Rate", color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
        )
        Row {
            speachRates.forEach {
                // Uses exact Float equality, which holds here because selected always comes from
                // this same list.
                val backgroundColor =
                    if (selected.value == it) MaterialTheme.colors.tint else MaterialTheme.colors.background
                // Updates the local highlight before calling back, so the row redraws even if the
                // caller ignores the value.
                TextButton(onClick = {
                    selected.value = it
                    onSpeachRateSelected(it)
                },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = backgroundColor,
                        contentColor = MaterialTheme.colors.primary
                    )
                ) {
                    // Prints the Float as-is, so 1.0f reads "1.0 x" and 2.5f reads "2.5 x".
                    Text("$it x")
                }
            }
        }
    }
}
