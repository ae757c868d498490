/*
 * Reads the first emission of the stored recording settings and copies them onto the
 * RecordingViewModel: the speech rate, the exertion flag, the exercise definition, the VMP metrics
 * for that exercise type and equipment, their rep-based subset, and the selected metric restored
 * from saved primary-metric keys. The passed scope is then cancelled so later emissions are not
 * applied.
 */
package com.welvovel.training.views.recording

import com.welvovel.core.datastore.RecordingSettingsType
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.getAccountSavedMetrics
import com.welvovel.features.common.data.getMetricKeysByExercise
import com.welvovel.features.common.data.getVmpMetrics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect

suspend fun RecordingViewModel.collectRecordingSettings(
    scope: CoroutineScope
) {

    dataStoreManager.recordingSettings.collect { typedPreferences ->
        exercise = workoutItem?.exercise?.target ?: run {
            throw RuntimeException("Workout exercise is null")
        }

        speechRate = typedPreferences.textToSpeechRate
        textToSpeech?.apply {
            setSpeechRate(speechRate)
        }
        isExertionEnabled = exercise.hasExertionEnabled()

        exerciseDefinition = workoutItem?.exercise?.target?.definition()
        exerciseDefinition?.also { exerciseDefinition ->
            availableVmpMetricsForExercise = getVmpMetrics(
                exerciseDefinition.exerciseType.type,
                exerciseDefinition.equipmentType.key
            )
            repBasedMetrics = availableVmpMetricsForExercise.filter { it.kind == Kind.RepMetric }

            val primaryMetricIdentifiers = getMetricKeysByExercise(
                exerciseDefinition,
                typedPreferences,
                RecordingSettingsType.PrimaryMetricClass
            )
            // The first saved metric found among the available ones wins; if none matches, the
            // previous selectedMetricData is kept.
            selectedMetricData = getAccountSavedMetrics(
                availableVmpMetricsForExercise,
                primaryMetricIdentifiers
            ).firstOrNull() ?: selectedMetricData
        }
        // Only the first emitted settings are needed
        scope.cancel()
    }

}
