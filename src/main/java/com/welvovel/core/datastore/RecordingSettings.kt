/*
 * Bundles all recording preferences into one immutable value: per-exercise metric and chart
 * choices, feedback views, spoken metrics and the text-to-speech rate.
 */
package com.welvovel.core.datastore

data class RecordingSettings(val primaryMetrics: PrimaryMetrics,
                             val feedbackViewItems: FeedbackViews,
                             val videoFeedbackViewItems: VideoFeedbackViews,
                             val summaryCharts: SummaryCharts,
                             val performanceMetrics: PerformanceMetrics,
                             val textToSpeechMetrics: TextToSpeechMetrics,
                             val textToSpeechRate: Float)
