/*
 * Reacts to the current list of active workouts either by locking the app at once or by asking the
 * view model to raise a confirmation alert before locking.
 */
package com.welvovel

import androidx.compose.material.ScaffoldState
import androidx.navigation.NavController

import com.welvovel.database.entities.Workout
import com.welvovel.features.common.navigation.ManagementScreens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveWorkoutLockCollector(
    private val scaffoldState: ScaffoldState,
    private val viewModel: MainActivityViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val launchScope: CoroutineScope
) : FlowCollector<List<Workout>?> {

    override suspend fun emit(value: List<Workout>?) {
        // No active workouts: lock the screen right away, otherwise ask the user first
        if (value != null && value.isEmpty()) {
            scaffoldState.drawerState.close()
            viewModel.dataStoreManager.setScreenLocked()
            navController.navigate(ManagementScreens.LockScreen.route)
            launchScope.cancel()
        } else {
            // A null list also reaches this branch, so it is stored as-is and treated like having
            // active workouts.
            viewModel.activeWorkouts = value
            viewModel.setMainAlertType(
                MainActivityAlerts.LockAppWhileActiveWorkoutAlert,
                scaffoldState,
                navController,
                scope
            )
            // Both branches cancel launchScope after acting, so only the first emission is handled
            // when this collector runs inside that scope.
            launchScope.cancel()
        }
    }
}
