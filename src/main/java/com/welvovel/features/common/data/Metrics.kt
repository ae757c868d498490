/*
 * Decides which VmpMetric values an exercise offers, maps saved keys and ids back to VmpMetric
 * objects, picks the per-exercise entry out of stored settings objects, and reads numeric metric
 * values from reps, sets and sessions. getVmpMetrics builds the offered list from category and
 * equipment keys. getAccountSavedMetrics and getAccountSavedMetricsForSummaryCharts keep only the
 * saved keys found in such a list. The key selectors all dispatch the same way: the three jump
 * types share one setting, Weightlifting has its own, and Strength splits into Flywheel and
 * everything else. The three getPropertyByMetric overloads handle rep-, set- and session-level
 * metrics, and each throws for metrics outside its level.
 */
package com.welvovel.features.common.data

import com.welvovel.core.datastore.FeedbackViews
import com.welvovel.core.datastore.PrimaryMetrics
import com.welvovel.core.datastore.RecordingSettings
import com.welvovel.core.datastore.RecordingSettingsType
import com.welvovel.core.datastore.SummaryCharts
import com.welvovel.core.datastore.VideoFeedbackViews
import com.welvovel.database.entities.Exercise.ExerciseDefinition
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.utils.removeSuffixOfMetricStrings
import java.math.BigDecimal

/**
 * Each metric appears once, so consumers need not deduplicate.
 */
private val simpleRepBasedMetrics = listOf(
    VmpMetric.Order,
    VmpMetric.Velocity,
    VmpMetric.VelocityPeak,
    VmpMetric.VelocityMov,
    VmpMetric.Distance,
    VmpMetric.Duration,
    VmpMetric.PowerAvg,
    VmpMetric.PowerPeak,
    VmpMetric.RfdPeak,
    VmpMetric.EccVelocity,
    VmpMetric.EccVelocityPeak,
    VmpMetric.DisplacementMin,
    VmpMetric.DisplacementMax
)

/**
 * Returns an empty list unless both keys are non-blank, checking the category first and then the
 * equipment. For the three jump types the parsed equipment type is never consulted. Weightlifting
 * and Strength choose their list by equipment alone, so the same equipment gives both categories
 * the same metrics.
 */
fun getVmpMetrics(
    categoryKey: String?,
    equipmentKey: String?,
): List<VmpMetric> {
    if (categoryKey.isNullOrBlank()) return listOf()
    val workoutType = ExerciseCategory.ExerciseType.fromType(
        categoryKey
    )
    // This check runs before the category branch, so a jump exercise with a blank equipment key
    // also gets an empty list, even though its list does not depend on equipment.
    if (equipmentKey.isNullOrBlank()) return listOf()
    val equipmentType = ExerciseTag.EquipmentType.fromKey(equipmentKey)
    // This when is used as a return value and has no else branch, so it must name every
    // ExerciseType; a new type needs a branch here, and Unassigned yields no metrics.
    return when (workoutType) {
        ExerciseCategory.ExerciseType.Unassigned -> listOf()
        // The JumpCounter and JumpDrop lists are identical except that JumpCounter offers RsiMod
        // where JumpDrop offers Rsi; getPropertyByMetric reads both from the same rep field.
        ExerciseCategory.ExerciseType.JumpCounter -> listOf(
            VmpMetric.Order,
            VmpMetric.Duration,
            VmpMetric.ContactTime,
            VmpMetric.JumpHeight,
            VmpMetric.VelocityPeak,
            VmpMetric.VelocityPeakDrop,
            VmpMetric.PowerPeak,
            VmpMetric.PowerPeakDrop,
            VmpMetric.RfdPeak,
            VmpMetric.EccVelocityPeak,
            VmpMetric.EccDistance,
            VmpMetric.EccRfdPeak,
            VmpMetric.RsiMod,
            VmpMetric.SetOrder,
            VmpMetric.Load,
            VmpMetric.VelocityChart,
            VmpMetric.Time,
            VmpMetric.Volume,
            VmpMetric.LoadMaximum,
            VmpMetric.JumpHeightMaximum,
            VmpMetric.PowerChart,
            VmpMetric.TimeToPowerPeak,
            VmpMetric.TimeToVelocityPeak
        )

        // Plain Jump is the JumpCounter list without ContactTime, RsiMod and the eccentric metrics
        // EccVelocityPeak, EccDistance and EccRfdPeak.
        ExerciseCategory.ExerciseType.Jump -> listOf(
            VmpMetric.Order,
            VmpMetric.Duration,
            VmpMetric.JumpHeight,
            VmpMetric.VelocityPeak,
            VmpMetric.VelocityPeakDrop,
            VmpMetric.PowerPeak,
            VmpMetric.PowerPeakDrop,
            VmpMetric.RfdPeak,
            VmpMetric.SetOrder,
            VmpMetric.Load,
            VmpMetric.VelocityChart,
            VmpMetric.Time,
            VmpMetric.Volume,
            VmpMetric.LoadMaximum,
            VmpMetric.JumpHeightMaximum,
            VmpMetric.PowerChart,
            VmpMetric.TimeToPowerPeak,
            VmpMetric.TimeToVelocityPeak
        )

        ExerciseCategory.ExerciseType.JumpDrop -> listOf(
            VmpMetric.Order,
            VmpMetric.Duration,
            VmpMetric.ContactTime,
            VmpMetric.JumpHeight,
            VmpMetric.VelocityPeak,
            VmpMetric.VelocityPeakDrop,
            VmpMetric.PowerPeak,
            VmpMetric.PowerPeakDrop,
            VmpMetric.RfdPeak,
            VmpMetric.EccVelocityPeak,
            VmpMetric.EccDistance,
            VmpMetric.EccRfdPeak,
            VmpMetric.Rsi,
            VmpMetric.SetOrder,
            VmpMetric.Load,
            VmpMetric.VelocityChart,
            VmpMetric.Time,
            VmpMetric.Volume,
            VmpMetric.LoadMaximum,
            VmpMetric.JumpHeightMaximum,
            VmpMetric.PowerChart,
            VmpMetric.TimeToPowerPeak,
            VmpMetric.TimeToVelocityPeak
        )

        // Both categories share this branch. The inner when is also an exhaustive expression, so
        // every EquipmentType needs a case, and Unknown yields an empty list.
        ExerciseCategory.ExerciseType.Weightlifting,
        ExerciseCategory.ExerciseType.Strength -> when (equipmentType) {
            ExerciseTag.EquipmentType.Unknown -> listOf()
            // All seven equipment types get the same base list, and only Barbell gets extra
            // entries. Example: Dumbbell gives the 32 base metrics, while Barbell gives those 32
            // followed by the two trajectory metrics.
            ExerciseTag.EquipmentType.Barbell,
            ExerciseTag.EquipmentType.Dumbbell,
            ExerciseTag.EquipmentType.HexBar,
            ExerciseTag.EquipmentType.SZBar,
            ExerciseTag.EquipmentType.Kettlebell,
            ExerciseTag.EquipmentType.Machine,
            ExerciseTag.EquipmentType.Body,
                -> buildList {
                addAll(
                    listOf(
                        VmpMetric.Order,
                        VmpMetric.Velocity,
                        VmpMetric.VelocityDrop,
                        VmpMetric.VelocityPeak,
                        VmpMetric.VelocityPeakDrop,
                        VmpMetric.VelocityMov,
                        VmpMetric.VelocityMovDrop,
                        VmpMetric.VelocityMeanProp,
                        VmpMetric.VelocityMeanPropDrop,
                        VmpMetric.Distance,
                        VmpMetric.Duration,
                        VmpMetric.PowerAvg,
                        VmpMetric.PowerAvgDrop,
                        VmpMetric.PowerPeak,
                        VmpMetric.PowerPeakDrop,
                        VmpMetric.RfdPeak,
                        VmpMetric.EccVelocity,
                        VmpMetric.EccVelocityPeak,
                        VmpMetric.EccDistance,
                        VmpMetric.EccRfdPeak,
                        VmpMetric.DisplacementMin,
                        VmpMetric.DisplacementMax,
                        VmpMetric.SetOrder,
                        VmpMetric.Load,
                        VmpMetric.Time,
                        VmpMetric.EstimatedRm1,
                        VmpMetric.Volume,
                        VmpMetric.LoadMaximum,
                        VmpMetric.VelocityChart,
                        VmpMetric.PowerChart,
                        VmpMetric.TimeToPowerPeak,
                        VmpMetric.TimeToVelocityPeak
                    )
                )
                // The trajectory metrics are appended last, so they always follow the base list;
                // getPropertyByMetric reads both as 0.0.
                if (equipmentType == ExerciseTag.EquipmentType.Barbell) {
                    add(VmpMetric.TrajectoryFrontal)
                    add(VmpMetric.TrajectorySagittal)
                }
            }

            // Flywheel swaps the load-based metrics for inertia and force ones. It offers Inertia,
            // VolumeInertia and InertiaMaximum instead of Load, Volume and LoadMaximum, and adds
            // the Force family, EccPowerPeak and EccPowerOverload. It has no EstimatedRm1 and no
            // velocity or power chart, only FlywheelPower.
            ExerciseTag.EquipmentType.Flywheel -> listOf(
                VmpMetric.Order,
                VmpMetric.Duration,
                VmpMetric.Distance,
                VmpMetric.Velocity,
                VmpMetric.VelocityDrop,
                VmpMetric.VelocityPeak,
                VmpMetric.VelocityPeakDrop,
                VmpMetric.Force,
                VmpMetric.ForceDrop,
                VmpMetric.ForcePeak,
                VmpMetric.ForcePeakDrop,
                VmpMetric.PowerAvg,
                VmpMetric.PowerAvgDrop,
                VmpMetric.PowerPeak,
                VmpMetric.PowerPeakDrop,
                VmpMetric.EccPowerPeak,
                VmpMetric.SetOrder,
                VmpMetric.Inertia,
                VmpMetric.Time,
                VmpMetric.VolumeInertia,
                VmpMetric.InertiaMaximum,
                VmpMetric.ForceMaximum,
                VmpMetric.FlywheelPower,
                VmpMetric.EccPowerOverload
            )
        }
    }
}

/**
 * Turns a rounding step into a count of decimal digits. Steps of 1.0 or more give 0. Smaller steps
 * give the scale of BigDecimal.valueOf, which is built from the Double's string form: 0.5 gives 1,
 * 0.01 and 0.25 give 2, and 0.0 gives 1 because it prints as 0.0.
 */
fun convertRoundingToDigits(rounding: Double) = when {
    rounding >= 1.0 -> 0
    else -> BigDecimal.valueOf(rounding).scale()
}

/**
 * Collects one instance per nested class of VmpMetric through Kotlin reflection. Every nested
 * class must therefore be an object that is a VmpMetric; a nested plain class has a null
 * objectInstance, and the cast throws. The list is rebuilt by reflection on every call.
 */
fun getAllMetrics(): List<VmpMetric> {
    val list = mutableListOf<VmpMetric>()
    VmpMetric::class.nestedClasses.forEach {
        list.add(it.objectInstance as VmpMetric)
    }
    return list
}

/**
 * Does a linear scan over the same reflected objects. If two metrics shared an id, the first one
 * met would win. An unknown id throws RuntimeException rather than returning null, so callers must
 * pass only ids that exist.
 */
fun getMetricWithId(id: Int): VmpMetric {
    VmpMetric::class.nestedClasses.forEach {
        val metric = it.objectInstance as VmpMetric
        if (metric.id == id) {
            return metric
        }
    }
    throw RuntimeException("No Metric found with id: $id")
}

/**
 * Resolves saved keys against the metrics currently offered, keeping the order in which metricKeys
 * iterates and dropping keys with no match. Example: keys {a, x}, with only a offered, yield just
 * the metric for a, so keys saved for metrics this exercise lacks never reach the caller.
 */
fun getAccountSavedMetrics(
    availableMetrics: List<VmpMetric>,
    metricKeys: Set<String>
): List<VmpMetric> {
    val newMetrics = mutableListOf<VmpMetric>()
    metricKeys.forEach {
        availableMetrics.firstOrNull { metric -> metric.key == it }?.let { metric ->
            newMetrics.add(metric)
        }
    }
    return newMetrics
}

/**
 * Each pair becomes one chart, with the first key on the x axis and the second on the y axis. A
 * pair is dropped when either key has no match in availableMetrics, and the order of the pairs is
 * kept. Example: pairs (a, b) and (a, z), with z not offered, give one ChartMetrics(a, b).
 */
fun getAccountSavedMetricsForSummaryCharts(
    availableMetrics: List<VmpMetric>,
    metricKeys: List<Pair<String, String>>
): List<ChartMetrics> {
    val newMetrics = mutableListOf<ChartMetrics>()
    metricKeys.forEach { metricKey ->
        val topKey = metricKey.first
        val topMetric = availableMetrics.firstOrNull { metric -> metric.key == topKey }
        if (topMetric != null) {
            val bottomKey = metricKey.second
            val bottomMetric = availableMetrics.firstOrNull { metric -> metric.key == bottomKey }
            if (bottomMetric != null)
                newMetrics.add(
                    ChartMetrics(
                        xMetric = topMetric,
                        yMetric = bottomMetric
                    )
                )
        }
    }
    return newMetrics
}

/**
 * Picks the stored primary metric key for the exercise's group. A null definition, or a type not
 * listed such as Unassigned, reaches the else branch and throws IllegalStateException. In the
 * Strength branch the definition is already known to be non-null, so equipmentType is read
 * directly. Every equipment but Flywheel, Unknown included, uses the general strength setting.
 */
fun getMetricKeyForPrimaryMetric(
    exerciseDefinition: ExerciseDefinition?,
    primaryMetrics: PrimaryMetrics,
) = when (exerciseDefinition?.exerciseType) {
    ExerciseCategory.ExerciseType.JumpCounter,
    ExerciseCategory.ExerciseType.JumpDrop,
    ExerciseCategory.ExerciseType.Jump -> primaryMetrics.jumpPrimaryMetric

    ExerciseCategory.ExerciseType.Weightlifting -> primaryMetrics.weightliftingPrimaryMetric

    ExerciseCategory.ExerciseType.Strength -> when (exerciseDefinition.equipmentType) {
        ExerciseTag.EquipmentType.Flywheel -> primaryMetrics.strengthFlyWheelPrimaryMetric
        else -> primaryMetrics.strengthPrimaryMetric
    }

    else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
}

/**
 * Applies the same dispatch as getMetricKeyForPrimaryMetric to the feedback view settings; the two
 * should change together when an exercise type or equipment split is added.
 */
fun getMetricKeysForFeedBackViews(
    exerciseDefinition: ExerciseDefinition?,
    feedbackViews: FeedbackViews,
) = when (exerciseDefinition?.exerciseType) {
    ExerciseCategory.ExerciseType.JumpCounter,
    ExerciseCategory.ExerciseType.JumpDrop,
    ExerciseCategory.ExerciseType.Jump -> feedbackViews.jumpFeedbackView

    ExerciseCategory.ExerciseType.Weightlifting -> feedbackViews.weightliftingFeedbackView

    ExerciseCategory.ExerciseType.Strength -> when (exerciseDefinition.equipmentType) {
        ExerciseTag.EquipmentType.Flywheel -> feedbackViews.strengthFlyWheelFeedbackView
        else -> feedbackViews.strengthFeedbackView
    }

    else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
}

/**
 * Uses the same dispatch again for the video feedback views and throws the same exception for a
 * null or unlisted exercise type.
 */
fun getMetricKeyForVideoFeedbackView(
    exerciseDefinition: ExerciseDefinition?,
    videoFeedbackViews: VideoFeedbackViews,
) = when (exerciseDefinition?.exerciseType) {
    ExerciseCategory.ExerciseType.JumpCounter,
    ExerciseCategory.ExerciseType.JumpDrop,
    ExerciseCategory.ExerciseType.Jump -> videoFeedbackViews.jumpVideoFeedbackView

    ExerciseCategory.ExerciseType.Weightlifting -> videoFeedbackViews.weightliftingVideoFeedbackView

    ExerciseCategory.ExerciseType.Strength -> when (exerciseDefinition.equipmentType) {
        ExerciseTag.EquipmentType.Flywheel -> videoFeedbackViews.strengthFlyWheelVideoFeedbackView
        else -> videoFeedbackViews.strengthVideoFeedbackView
    }

    else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
}

/**
 * Selects the summary chart setting through the shared dispatch, copies it into a list of key
 * pairs, and passes that list to removeSuffixOfMetricStrings. The resulting pairs have the shape
 * that getAccountSavedMetricsForSummaryCharts takes.
 */
fun getMetricKeysForSummaryCharts(
    exerciseDefinition: ExerciseDefinition?,
    summaryCharts: SummaryCharts,
): List<Pair<String, String>> {
    val metricKeys = when (exerciseDefinition?.exerciseType) {
        ExerciseCategory.ExerciseType.JumpCounter,
        ExerciseCategory.ExerciseType.JumpDrop,
        ExerciseCategory.ExerciseType.Jump -> summaryCharts.jumpSummaryChart

        ExerciseCategory.ExerciseType.Weightlifting -> summaryCharts.weightliftingSummaryChart

        ExerciseCategory.ExerciseType.Strength -> when (exerciseDefinition.equipmentType) {
            ExerciseTag.EquipmentType.Flywheel -> summaryCharts.strengthFlyWheelSummaryChart
            else -> summaryCharts.strengthSummaryChart
        }

        else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
    }.toList()
    return removeSuffixOfMetricStrings(metricKeys)
}

/**
 * Generalises the other selectors: the exercise group picks the setting family, and
 * recordingSettingsType picks which part of RecordingSettings to read. The single-key parts, the
 * primary metric and the text-to-speech metric, are wrapped with setOf, so they come back as
 * one-element collections like the multi-key views. A RecordingSettingsType outside the five
 * handled, a null definition or an unlisted exercise type throws IllegalStateException, and the
 * message reports the exercise type, not the settings type.
 */
fun getMetricKeysByExercise(
    exerciseDefinition: ExerciseDefinition?,
    recordingSettings: RecordingSettings,
    recordingSettingsType: RecordingSettingsType
) = when (exerciseDefinition?.exerciseType) {
    ExerciseCategory.ExerciseType.JumpCounter,
    ExerciseCategory.ExerciseType.JumpDrop,
    ExerciseCategory.ExerciseType.Jump -> {
        // The five cases here recur in the same order in the Weightlifting branch and in both
        // Strength branches below, so a new settings part must be added to all four.
        when (recordingSettingsType) {
            RecordingSettingsType.FeedbackViewsClass -> {
                recordingSettings.feedbackViewItems.jumpFeedbackView
            }
            RecordingSettingsType.PrimaryMetricClass -> {
                val primaryMetric =
                    recordingSettings.primaryMetrics.jumpPrimaryMetric
                setOf(primaryMetric)
            }
            RecordingSettingsType.PerformanceMetricsClass -> {
                recordingSettings.performanceMetrics.jumpPerformanceView
            }
            RecordingSettingsType.VideoFeedbackViewsClass -> {
                recordingSettings.videoFeedbackViewItems.jumpVideoFeedbackView
            }
            RecordingSettingsType.TextToSpeechMetricClass -> {
                val primaryMetric = recordingSettings.textToSpeechMetrics.jumpTextToSpeechMetric
                setOf(primaryMetric)
            }
            else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
        }
    }

    ExerciseCategory.ExerciseType.Weightlifting ->
        when (recordingSettingsType) {
            RecordingSettingsType.FeedbackViewsClass -> {
                recordingSettings.feedbackViewItems.weightliftingFeedbackView
            }
            RecordingSettingsType.PrimaryMetricClass -> {
                val primaryMetric =
                    recordingSettings.primaryMetrics.weightliftingPrimaryMetric
                setOf(primaryMetric)
            }
            RecordingSettingsType.PerformanceMetricsClass -> {
                recordingSettings.performanceMetrics.weightliftingPerformanceView
            }
            RecordingSettingsType.VideoFeedbackViewsClass -> {
                recordingSettings.videoFeedbackViewItems.weightliftingVideoFeedbackView
            }
            RecordingSettingsType.TextToSpeechMetricClass -> {
                val primaryMetric =
                    recordingSettings.textToSpeechMetrics.weightliftingTextToSpeechMetric
                setOf(primaryMetric)
            }
            else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
        }

    // As in the simpler selectors, only Flywheel gets its own settings; any other equipment,
    // Unknown included, falls to the general strength branch.
    ExerciseCategory.ExerciseType.Strength -> when (exerciseDefinition.equipmentType) {
        ExerciseTag.EquipmentType.Flywheel ->
            when (recordingSettingsType) {
                RecordingSettingsType.FeedbackViewsClass -> {
                    recordingSettings.feedbackViewItems.strengthFlyWheelFeedbackView
                }
                RecordingSettingsType.PrimaryMetricClass -> {
                    val primaryMetric =
                        recordingSettings.primaryMetrics.strengthFlyWheelPrimaryMetric
                    setOf(primaryMetric)
                }
                RecordingSettingsType.PerformanceMetricsClass -> {
                    recordingSettings.performanceMetrics.strengthFlyWheelPerformanceView
                }
                RecordingSettingsType.VideoFeedbackViewsClass -> {
                    recordingSettings.videoFeedbackViewItems.strengthFlyWheelVideoFeedbackView
                }
                RecordingSettingsType.TextToSpeechMetricClass -> {
                    val primaryMetric =
                        recordingSettings.textToSpeechMetrics.strengthFlyWheelTextToSpeechMetric
                    setOf(primaryMetric)
                }
                else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
            }

        else -> {
            when (recordingSettingsType) {
                RecordingSettingsType.FeedbackViewsClass -> {
                    recordingSettings.feedbackViewItems.strengthFeedbackView
                }
                RecordingSettingsType.PrimaryMetricClass -> {
                    val primaryMetric =
                        recordingSettings.primaryMetrics.strengthPrimaryMetric
                    setOf(primaryMetric)
                }
                RecordingSettingsType.PerformanceMetricsClass -> {
                    recordingSettings.performanceMetrics.strengthPerformanceView
                }
                RecordingSettingsType.VideoFeedbackViewsClass -> {
                    recordingSettings.videoFeedbackViewItems.strengthVideoFeedbackView
                }
                RecordingSettingsType.TextToSpeechMetricClass -> {
                    val primaryMetric =
                        recordingSettings.textToSpeechMetrics.strengthTextToSpeechMetric
                    setOf(primaryMetric)
                }
                else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
            }
        }
    }

    else -> throw IllegalStateException("No Metric found for Exercise Definition: ${exerciseDefinition?.exerciseType}")
}

// Relative drop of the last rep's value against the best rep of the set
fun getDrop(metric: VmpMetric, set: WorkoutSessionSet): Double {
    // Reps are sorted by creation time, so last() is the most recent rep, which is then compared
    // with the highest value in the set. Example: values 1.0, 0.8 and 0.6 in creation order give 1
    // - 0.6 / 1.0 = 0.4, and if the last rep is the best the drop is 0. An empty set makes last()
    // throw. Values that are all 0.0 give 0.0 / 0.0, which is NaN. The metric must be one that the
    // rep overload of getPropertyByMetric accepts.
    val sortedValues = set.reps.sortedBy {
        it.created
    }.map {
        getPropertyByMetric(it, metric)
    }
    return 1.0 - sortedValues.last() / sortedValues.max()
}

/**
 * Reads one numeric value from a rep for a rep-level metric, either from a stored field or from a
 * computed method on the rep. Set-level metrics such as Load and session-level ones such as Volume
 * are not handled here and throw IllegalStateException.
 */
fun getPropertyByMetric(workoutSessionRep: WorkoutSessionRep, metric: VmpMetric): Double = when (metric) {
    VmpMetric.EccVelocity -> workoutSessionRep.eccVelocity
    VmpMetric.PowerAvg -> workoutSessionRep.powerAvg()
    VmpMetric.Velocity -> workoutSessionRep.velocity
    VmpMetric.Distance -> workoutSessionRep.distance
    VmpMetric.Duration -> workoutSessionRep.duration
    VmpMetric.DisplacementMax -> workoutSessionRep.getDisplacement().max
    VmpMetric.DisplacementMin -> workoutSessionRep.getDisplacement().min
    VmpMetric.VelocityMov -> workoutSessionRep.velocityMov
    VmpMetric.EccVelocityPeak -> workoutSessionRep.eccVelocityPeak
    VmpMetric.RfdPeak -> workoutSessionRep.rfdPeak()
    VmpMetric.PowerPeak -> workoutSessionRep.powerPeak()
    VmpMetric.VelocityPeak -> workoutSessionRep.velocityPeak
    // velocityMeanProp, rsi and contactTime are nullable on the rep and are read as 0.0 when
    // missing, so a missing value reads the same as a measured zero.
    VmpMetric.VelocityMeanProp -> workoutSessionRep.velocityMeanProp ?: 0.0
    VmpMetric.VelocityDrop -> workoutSessionRep.avgVelocityDrop()
    VmpMetric.VelocityPeakDrop -> workoutSessionRep.peakVelocityDrop()
    VmpMetric.VelocityMeanPropDrop -> workoutSessionRep.meanPropVelocityDrop()
    VmpMetric.VelocityMovDrop -> workoutSessionRep.movVelocityDrop()
    VmpMetric.PowerAvgDrop -> workoutSessionRep.avgPowerDrop()
    VmpMetric.PowerPeakDrop -> workoutSessionRep.peakPowerDrop()
    VmpMetric.EccRfdPeak -> workoutSessionRep.eccRfdPeak()
    VmpMetric.EccDistance -> workoutSessionRep.eccDistance

    // Rsi and RsiMod both read the same rep field; they differ only in which jump type offers them
    // in getVmpMetrics.
    VmpMetric.Rsi, VmpMetric.RsiMod -> workoutSessionRep.rsi ?: 0.0
    // Jump height is taken from the rep's distance field, the same value that Distance returns.
    VmpMetric.JumpHeight -> workoutSessionRep.distance

    VmpMetric.ContactTime -> workoutSessionRep.contactTime ?: 0.0
    VmpMetric.EccPowerPeak -> workoutSessionRep.eccPowerPeak()

    VmpMetric.Force -> workoutSessionRep.force()
    VmpMetric.ForcePeak -> workoutSessionRep.forcePeak()
    VmpMetric.ForceDrop -> workoutSessionRep.forceDrop()
    VmpMetric.ForcePeakDrop -> workoutSessionRep.forcePeakDrop()
    VmpMetric.EccPowerOverload -> workoutSessionRep.eccPowerOverload()
    VmpMetric.Order -> workoutSessionRep.order.toDouble()
    VmpMetric.TimeToPowerPeak -> workoutSessionRep.calcTimeToPeakPower()
    VmpMetric.TimeToVelocityPeak -> workoutSessionRep.calcTimeToPeakVelocity()
    // Metrics without a single numeric value per rep
    VmpMetric.TrajectorySagittal,
    VmpMetric.TrajectoryFrontal,
    VmpMetric.VelocityChart,
    VmpMetric.FlywheelPower,
    VmpMetric.PowerChart -> 0.0

    else -> throw IllegalStateException(
        "Can't Display other numeral property for RepMetrics"
    )
}

/**
 * Reads set-level metrics. Load and Inertia both return the set's load, and a null set order reads
 * as 0.0; any rep or session metric throws.
 */
fun getPropertyByMetric(workoutSessionSet: WorkoutSessionSet, metric: VmpMetric) = when (metric) {
    VmpMetric.Load -> workoutSessionSet.load
    VmpMetric.SetOrder -> workoutSessionSet.order?.toDouble() ?: 0.0
    VmpMetric.Inertia -> workoutSessionSet.load
    else -> throw IllegalStateException(
        "Can't Display other numeral property for SetMetrics"
    )
}

/**
 * Reads session-level aggregates computed by WorkoutSession. VolumeInertia is served by energy(),
 * and any other metric throws with the metric's title in the message.
 */
fun getPropertyByMetric(workoutSession: WorkoutSession, metric: VmpMetric) =
    when (metric) {
        VmpMetric.EstimatedRm1 -> workoutSession.estimatedRm1()
        VmpMetric.ForceMaximum -> workoutSession.forceMaximum()
        VmpMetric.JumpHeightMaximum -> workoutSession.jumpHeightMaximum()
        VmpMetric.Volume -> workoutSession.volume()
        VmpMetric.VolumeInertia -> workoutSession.energy()

        // LoadMaximum and InertiaMaximum share loadMaximum(), just as Load and Inertia share load
        // in the set overload.
        VmpMetric.LoadMaximum,
        VmpMetric.InertiaMaximum -> workoutSession.loadMaximum()

        else -> throw IllegalStateException("Can't Display other numeral property for SetMetric: ${metric.title}")
    }

/**
 * This returns the shared list.
 */
fun getSimpleRepBasedMetrics() = simpleRepBasedMetrics
