/*
 * Ends the user's session in order. It finishes each active workout, then clears the alert,
 * disconnects all sensors, closes the drawer, stores the locked flag and navigates to the lock
 * screen.
 */
package com.welvovel

import androidx.compose.material.ScaffoldState
import androidx.navigation.NavController

import com.welvovel.features.common.navigation.ManagementScreens

suspend fun finishWorkoutsAndLock(
    model: MainActivityViewModel,
    scaffoldState: ScaffoldState,
    navController: NavController?
) {
    // The screen is only locked when every active workout could be finished
    runCatching {
        // A null workout list also counts as success, so locking still proceeds.
        model.activeWorkouts?.forEach { workout ->
            model.workoutService.finishWorkout(workout)
        }
    }.onSuccess {
        model.alertType = null
        model.setAlert(null)
        model.sensorService.disconnectAll()
        // close() suspends while the drawer animates shut, so the lock flag is stored only after
        // that.
        scaffoldState.drawerState.close()
        model.dataStoreManager.setScreenLocked()
        navController?.navigate(ManagementScreens.LockScreen.route)
    }
}
