/*
 * Keeps one primary-metric name for each of the four exercise kinds.
 */
package com.welvovel.core.datastore

data class PrimaryMetrics (val strengthPrimaryMetric: String,
                           val strengthFlyWheelPrimaryMetric: String,
                           val weightliftingPrimaryMetric: String,
                           val jumpPrimaryMetric: String)
