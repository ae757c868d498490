/*
 * Sends the user to the login module's top-level route whenever the stored logged-in flag reads
 * false, dismissing drawer and sheet in a launched coroutine.
 */
package com.welvovel

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun observeLoggedInState(
    mainActivityViewModel: MainActivityViewModel,
    navController: NavHostController,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    sheetState: ModalBottomSheetState
) {
    // collect suspends until the flow ends, so this call returns only then.
    mainActivityViewModel.dataStoreManager.loggedInState.collect {
        if (!it) {
            // When logged out, navigate to the login module's top-level route unless already there
            if (navController.currentDestination?.route != mainActivityViewModel.loginModule.topLevelNavigation().route) {
                // close and hide suspend while animating, so they run apart from navigation.
                scope.launch {
                    scaffoldState.drawerState.close()
                    sheetState.hide()
                }
                // Popping the login route inclusively keeps it from being stacked twice.
                navController.navigate(
                    mainActivityViewModel.loginModule.topLevelNavigation().route,
                    NavOptions.Builder()
                        .setPopUpTo(mainActivityViewModel.loginModule.topLevelNavigation().route, true)
                        .build()
                )
            }
        }
    }
}
