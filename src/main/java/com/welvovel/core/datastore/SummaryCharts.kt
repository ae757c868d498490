/*
 * Keeps four sets of summary-chart names, one per exercise kind, shaped like PerformanceMetrics.
 */
package com.welvovel.core.datastore

data class SummaryCharts(val strengthSummaryChart: Set<String>,
                         val strengthFlyWheelSummaryChart: Set<String>,
                         val weightliftingSummaryChart: Set<String>,
                         val jumpSummaryChart: Set<String>
)
