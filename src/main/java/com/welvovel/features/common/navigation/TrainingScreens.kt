/*
 * Route strings for the training flow; most selection and creation routes add "_Training", so they
 * differ from the management routes.
 */
package com.welvovel.features.common.navigation

sealed class TrainingScreens(val route: String) {
    object Training : TrainingScreens("Training")
    object ScheduleSelection: TrainingScreens("ScheduleSelection_Training")
    /**
     * The route string is "TrainingsDataAnalysis", not the object name, so navigate through route.
     */
    object TrainingDataAnalysis: TrainingScreens("TrainingsDataAnalysis")
    object WorkoutSelection: TrainingScreens("WorkoutSelection_Training")
    object UserSelection: TrainingScreens("UserSelection_Training")
    object ExerciseSelection: TrainingScreens("ExerciseSelection_Training")
    object WorkoutCreation: TrainingScreens("WorkoutCreation_Training")
    object Recording: TrainingScreens("Recording")
}
