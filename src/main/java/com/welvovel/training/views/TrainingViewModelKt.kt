/*
 * Defines a fixed list of two training options, each with a title, a description and an outlined
 * icon. JvmName pins the generated class name to TrainingViewModelKt for callers from Java.
 */
@file:JvmName("TrainingViewModelKt")

package com.welvovel.training.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.NoteAdd

import com.welvovel.features.common.data.ComplexInformationItem
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.navigation.TrainingScreens

/**
 * Only the second entry sets a navigation route, built as the workout selection route followed by
 * the Training source value as a path segment; the first leaves navigation unset.
 */
val trainingListItems = listOf(
    ComplexInformationItem(
        title = "Create a workout",
        description = "Create a workout on the fly. Use this mode for single use workouts.",
        icon = Icons.Outlined.NoteAdd
    ),
    ComplexInformationItem(
        title = "Select a workout",
        description = "Select a workout template. Use this mode to track whole workouts assigned to athletes.",
        icon = Icons.Outlined.Description,
        navigation = "${TrainingScreens.WorkoutSelection.route}/${WorkoutSelectionSource.Training.value}"
    )
)
