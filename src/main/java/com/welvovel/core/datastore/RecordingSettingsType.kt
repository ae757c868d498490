/*
 * Gives each recording-settings group an enum constant tied to that group's Kotlin class.
 */
package com.welvovel.core.datastore

import kotlin.reflect.KClass

/**
 * The class argument is a plain constructor parameter, not a property, so it is not stored on the
 * constants.
 */
enum class RecordingSettingsType(recordingSettings: KClass<*>){
    PrimaryMetricClass(PrimaryMetrics::class),
    FeedbackViewsClass(FeedbackViews::class),
    VideoFeedbackViewsClass(VideoFeedbackViews::class),
    SummaryChartsClass(SummaryCharts::class),
    PerformanceMetricsClass(PerformanceMetrics::class),
    TextToSpeechMetricClass(TextToSpeechMetrics::class)
}
