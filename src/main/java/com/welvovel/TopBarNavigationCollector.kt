/*
 * Collects a flow and, on every emission, performs the navigation held by the given top bar
 * action, whatever the emitted value is.
 */
package com.welvovel

import androidx.navigation.NavController
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestinationFlow
import kotlinx.coroutines.flow.FlowCollector

internal class TopBarNavigationCollector<T>(
    private val topBarAction: BaseTopBarAction,
    private val navController: NavController
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException if the action's navigation is of another kind.
        val navigation = topBarAction.navigation as NavigateToDestinationFlow

        // Int.MIN_VALUE means there is no pop-up target. Any other value is a destination id that
        // is popped inclusively before navigating.
        if (navigation.popUpTo != Int.MIN_VALUE) {
            navController.navigate(navigation.destination) {
                popUpTo(navigation.popUpTo) {
                    inclusive = true // Also pop this destination
                }
            }
        } else {
            navController.navigate(navigation.destination)
        }
    }
}
