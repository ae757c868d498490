/*
 * Adds grouped metrics to a lazy list, one list item per group, keyed by the group's description.
 * Each item shows a header row and then a card listing that group's metrics in their stored order.
 * When multi-selection is on, an "ALL" label in the header passes the whole group to
 * onMultipleMetricSelected. Tapping a row passes that single metric to onMetricSelected.
 * showUnits, source and enableSelection decide each row's title, icon, extra content and enabled
 * state.
 */
package com.welvovel.features.common.views.metrics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VolumeMute
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.innerPadding
import com.example.ui.theming.outerPadding
import com.example.ui.theming.tint
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_Card
import com.welvovel.features.common.data.GroupedSelectableMetricData
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.SelectableMetricData
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.VmpMetric

/**
 * The callbacks are crossinline because they run inside other lambdas (item content, click
 * handlers), where non-local returns are not allowed. Lazy list keys must be unique, so two groups
 * with the same groupDescription cannot both be shown.
 */
inline fun LazyListScope.metricSelectionItems(
    items: List<GroupedSelectableMetricData>,
    crossinline onMetricSelected: (SelectableMetricData) -> Unit,
    crossinline onMultipleMetricSelected: (GroupedSelectableMetricData) -> Unit,
    multiMetricSelection: Boolean,
    showUnits: Boolean,
    source: MetricSelectionSource? = null,
    crossinline enableSelection: (SelectableMetricData) -> Boolean,
    isTablet: Boolean,
) =
    items(
        items = items,
        key = {
            it.groupDescription
        },
        itemContent = { data ->
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The group title sits at the start of the header row and is always shown,
                // whatever the selection mode.
                Text(
                    text = data.groupDescription,
                    modifier = Modifier.padding(start = outerPadding, top = innerPadding),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
                )

                // With single selection the header holds only the title, and the group can only be
                // chosen one metric at a time.
                if (multiMetricSelection) {
                    // The weighted spacer takes up the remaining width, which pushes the "ALL"
                    // label to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "ALL",
                        modifier = Modifier
                            .clickable {
                                // This passes the whole group, not one metric, so the caller
                                // decides what selecting every metric in it means.
                                onMultipleMetricSelected(data)
                            }
                            .padding(end = outerPadding, bottom = innerPadding),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }

            VMP_Card(modifier = Modifier.padding(start = outerPadding, end = outerPadding, bottom = outerPadding)) {
                // Rows are stacked from the top, one per entry in selectableMetricDataList.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    data.selectableMetricDataList
                        .forEach {
                            // The title adds the unit key in parentheses only when showUnits is
                            // true and the unit is not Units.None. For example, title "Speed" with
                            // key "km/h" gives "Speed (km/h)", while otherwise it gives "Speed "
                            // with a trailing space. Extra content is built only when source is
                            // non-null. The last flag compares by equality, so an entry equal to
                            // the final one is also flagged.
                            TextWithDescriptionAndIconListItem(
                                data = TitleDescriptionIcon(
                                    title = "${it.metric.title} ${if (showUnits && it.metric.unit != Units.None) "(${it.metric.unit.key})" else ""}",
                                    description = it.metric.detail,
                                    // Feedback sources show no volume icon
                                    icon = when (source) {
                                        MetricSelectionSource.EditFeedback, MetricSelectionSource.VideoFeedback -> {
                                            null
                                        }
                                        else -> {
                                            // This branch also covers a null source, so rows
                                            // without a source still get a volume icon. Only
                                            // VmpMetric.Mute gets the muted icon.
                                            if (it.metric == VmpMetric.Mute) {
                                                Icons.Outlined.VolumeMute
                                            } else {
                                                // Every metric other than Mute shows the volume-up
                                                // icon.
                                                Icons.Outlined.VolumeUp
                                            }
                                        }
                                    },
                                    composable = {
                                        source?.let { source -> ComplexMetricContent(source, it).Content() }
                                    }
                                ),
                                colors = ObjectColoring(
                                    titleColor = MaterialTheme.colors.primary,
                                    descriptionColor = MaterialTheme.colors.secondary,
                                    iconColor = MaterialTheme.colors.tint
                                ),
                                onClick = {
                                    onMetricSelected(it)
                                },
                                isTablet = isTablet,
                                enabled = enableSelection(it),
                                selected = it.selected,
                                last = it == data.selectableMetricDataList.last()
                            )
                        }
                }
            }
        }
    )
