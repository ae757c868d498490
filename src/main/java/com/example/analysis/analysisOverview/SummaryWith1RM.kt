/*
 * Pairs a WorkoutSummary with a ValueUnit held as oneRM; being a data class, it gets value
 * equality from both fields.
 */
package com.example.analysis.analysisOverview

import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.ValueUnit

data class SummaryWith1RM(val workoutSummary: WorkoutSummary, val oneRM: ValueUnit)
