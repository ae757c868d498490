/*
 * Route strings for the management screens; each object is a singleton whose route value
 * identifies its destination.
 */
package com.welvovel.features.common.navigation

/**
 * These routes carry no suffix, while the same-named training and export screens append one. Every
 * route string therefore stays distinct, so a new screen here should not reuse a bare name already
 * taken.
 */
sealed class ManagementScreens(val route: String) {
    object Management : ManagementScreens("Management")
    object You : ManagementScreens("You")
    object Assignment: ManagementScreens("Assignment")
    object UserSelection: ManagementScreens("UserSelection")
    object ScheduleSelection: ManagementScreens("ScheduleSelection")
    object ExerciseSelection: ManagementScreens("ExerciseSelection")
    object WorkoutSelection: ManagementScreens("WorkoutSelection")
    object EventCreation: ManagementScreens("EventCreation")
    object UserCreation: ManagementScreens("UserCreation")
    object GroupCreation: ManagementScreens("GroupCreation")
    object WorkoutCreation: ManagementScreens("WorkoutCreation")
    object ExerciseModification: ManagementScreens("ExerciseModification")
    object GroupSelection: ManagementScreens("GroupSelection")
    object Devices: ManagementScreens("Devices")
    object LockScreen: ManagementScreens("LockScreen")
}
