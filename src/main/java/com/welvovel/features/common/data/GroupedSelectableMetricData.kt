/*
 * Pairs a list of selectable metric data with a description of the group.
 */
package com.welvovel.features.common.data

data class GroupedSelectableMetricData(
    val selectableMetricDataList: List<SelectableMetricData>,
    val groupDescription: String
)
