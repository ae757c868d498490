/*
 * Orders VmpMetric values by title, with compareValues placing any null title first.
 */
package com.welvovel.export.view

import com.welvovel.features.common.data.VmpMetric

import kotlin.comparisons.compareValues

class VmpMetricTitleComparator2 : Comparator<VmpMetric> {
    override fun compare(p0: VmpMetric, p1: VmpMetric): Int = compareValues(p0.title, p1.title)
}
