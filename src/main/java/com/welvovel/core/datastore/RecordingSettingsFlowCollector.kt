/*
 * Builds a complete RecordingSettings from each Preferences snapshot, covering four modes
 * (strength, flywheel, weightlifting, jumps) plus a shared speech rate. For every mode it reads a
 * primary metric, feedback views, summary charts, performance metrics and a speech prompt, and
 * substitutes a fixed default for each absent key. Keys are defaulted independently, so a partly
 * saved mode mixes stored and default values. The result is emitted once per snapshot.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class RecordingSettingsFlowCollector(private val downstream: FlowCollector<RecordingSettings>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Each mode's default feedback views are "order" plus that mode's default primary metric,
        // so changing one default without the other leaves them mismatched.
        val workoutMode = value[DataStoreManager.STRENGTH_PRIMARY_METRIC] ?: "velocity"
        // A stored empty set is non-null and is kept as it is; only a missing key takes the
        // default, so a saved empty feedback-view set stays empty.
        val workoutViews = value[DataStoreManager.STRENGTH_FEEDBACKVIEW] ?: setOf("order", "velocity")
        // Every summary-chart default starts with "time_Chart0" and adds one mode-specific
        // "_Chart0" entry.
        val workoutSummary = value[DataStoreManager.STRENGTH_SUMMARY_CHARTS]?: setOf("time_Chart0", "estimatedRm1_Chart0")
        // Strength and weightlifting performance defaults share the same pair, velocity and
        // velocityPeak, while flywheel and jumps default to order plus their primary metric.
        val workoutPerformance = value[DataStoreManager.STRENGTH_PERFORMANCE_METRICS] ?: setOf("velocity", "velocityPeak")
        val workoutPrompts = value[DataStoreManager.STRENGTH_TEXT_TO_SPEECH_METRIC] ?: "mute"

        val flywheelMode = value[DataStoreManager.STRENGTH_FLYWHEEL_PRIMARY_METRIC] ?: "powerAvg"
        val flywheelViews = value[DataStoreManager.STRENGTH_FLYWHEEL_FEEDBACKVIEW] ?: setOf("order", "powerAvg")
        val flywheelSummary = value[DataStoreManager.STRENGTH_FLYWHEEL_SUMMARY_CHARTS]?: setOf("time_Chart0", "forceMaximum_Chart0")
        val flywheelPerformance = value[DataStoreManager.STRENGTH_FLYWHEEL_PERFORMANCE_METRICS] ?: setOf("order", "powerAvg")
        val flywheelPrompts = value[DataStoreManager.STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC] ?: "mute"

        val weightliftingMode = value[DataStoreManager.WEIGHTLIFTING_PRIMARY_METRIC] ?: "velocityPeak"
        val weightliftingViews = value[DataStoreManager.WEIGHTLIFTING_FEEDBACKVIEW] ?: setOf("order", "velocityPeak")
        val weightliftingSummary = value[DataStoreManager.WEIGHTLIFTING_SUMMARY_CHARTS]?: setOf("time_Chart0", "loadMaximum_Chart0")
        val weightliftingPerformance = value[DataStoreManager.WEIGHTLIFTING_PERFORMANCE_METRICS] ?: setOf("velocity", "velocityPeak")
        val weightliftingPrompts = value[DataStoreManager.WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC] ?: "mute"

         val jumpsMode = value[DataStoreManager.JUMP_PRIMARY_METRIC] ?: "jumpHeight"
        val jumpsViews = value[DataStoreManager.JUMP_FEEDBACKVIEW] ?: setOf("order", "jumpHeight")
        val jumpsSummary = value[DataStoreManager.JUMP_SUMMARY_CHARTS]?: setOf("time_Chart0", "jumpHeightMaximum_Chart0")
        val jumpsPerformance = value[DataStoreManager.JUMP_PERFORMANCE_METRIC] ?: setOf("order", "jumpHeight")
        val jumpsPrompts = value[DataStoreManager.JUMP_TEXT_TO_SPEECH_METRIC] ?: "mute"
        // One speech rate applies to all four modes, unlike the per-mode prompts, and is 2.0f when
        // unset.
        val rate = value[DataStoreManager.TEXT_TO_SPEECH_RATE] ?: 2.0f

        // Video Feedback Views for each Mode
        val strengthVideoFeedback = value[DataStoreManager.STRENGTH_VIDEO_FEEDBACKVIEW] ?: setOf("order", "velocity")
        // Each video default equals the same mode's feedback-view default, so with nothing stored
        // both views show the same fields.
        val flywheelVideoFeedback = value[DataStoreManager.STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW] ?: setOf("order", "powerAvg")
        val weightliftingVideoFeedback = value[DataStoreManager.WEIGHTLIFTING_VIDEO_FEEDBACKVIEW] ?: setOf("order", "velocityPeak")
        val jumpsVideoFeedback = value[DataStoreManager.JUMP_VIDEO_FEEDBACKVIEW] ?: setOf("order", "jumpHeight")

        // Example with no keys stored: jumps get the primary metric "jumpHeight", feedback and
        // video views {"order", "jumpHeight"}, charts {"time_Chart0", "jumpHeightMaximum_Chart0"}
        // and the prompt "mute".
        downstream.emit(RecordingSettings(
            primaryMetrics = PrimaryMetrics(
                strengthPrimaryMetric = workoutMode,
                strengthFlyWheelPrimaryMetric = flywheelMode,
                weightliftingPrimaryMetric = weightliftingMode,
                jumpPrimaryMetric = jumpsMode
            ),
            feedbackViewItems = FeedbackViews(
                strengthFeedbackView = workoutViews,
                strengthFlyWheelFeedbackView = flywheelViews,
                weightliftingFeedbackView = weightliftingViews,
                jumpFeedbackView = jumpsViews
            ),
            videoFeedbackViewItems = VideoFeedbackViews(
                strengthVideoFeedbackView = strengthVideoFeedback,
                strengthFlyWheelVideoFeedbackView = flywheelVideoFeedback,
                weightliftingVideoFeedbackView = weightliftingVideoFeedback,
                jumpVideoFeedbackView = jumpsVideoFeedback
            ),
            summaryCharts = SummaryCharts(
                strengthSummaryChart = workoutSummary,
                strengthFlyWheelSummaryChart = flywheelSummary,
                weightliftingSummaryChart = weightliftingSummary,
                jumpSummaryChart = jumpsSummary
            ),
            performanceMetrics = PerformanceMetrics(
                strengthPerformanceView = workoutPerformance,
                strengthFlyWheelPerformanceView = flywheelPerformance,
                weightliftingPerformanceView = weightliftingPerformance,
                jumpPerformanceView = jumpsPerformance
            ),
             textToSpeechMetrics = TextToSpeechMetrics(
                 strengthTextToSpeechMetric = workoutPrompts,
                 strengthFlyWheelTextToSpeechMetric = flywheelPrompts,
                 weightliftingTextToSpeechMetric = weightliftingPrompts,
                 jumpTextToSpeechMetric = jumpsPrompts
              ),
             textToSpeechRate = rate
        ))
    }
}
