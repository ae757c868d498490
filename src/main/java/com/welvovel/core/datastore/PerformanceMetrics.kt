/*
 * Keeps four sets of performance-view names, one each for strength, flywheel strength,
 * weightlifting and jump.
 */
package com.welvovel.core.datastore

data class PerformanceMetrics(val strengthPerformanceView: Set<String>,
                              val strengthFlyWheelPerformanceView: Set<String>,
                              val weightliftingPerformanceView: Set<String>,
                              val jumpPerformanceView: Set<String>)
