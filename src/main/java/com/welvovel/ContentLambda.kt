/*
 * Renders the navigation host with horizontal padding. When the shared view model holds a pending
 * module route, it navigates there once and pops the previous module route, so module screens
 * replace each other.
 */
package com.welvovel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.example.ui.theming.paddingXL
import com.welvovel.navigation.WelvovelNavHost

internal class ContentLambda(
    private val viewModel: MainActivityViewModel,
    private val navController: NavHostController,
    private val loggedIn: State<Boolean>,
    private val screenLocked: State<Boolean>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Navigate once to a pending module route, remember it as the new pop-up target and clear it
        if (viewModel.moduleNavigation != null) {
            // Keyed on Unit, the effect runs once while this branch stays composed. Clearing the
            // route afterwards removes the branch on the next composition.
            LaunchedEffect(Unit) {
                navController.navigate(viewModel.moduleNavigation!!) {
                    popUpTo(viewModel.popUpTo!!) {
                        inclusive = true
                    }
                }
                // This is set only after navigating, so popUpTo above still used the old target.
                // For example, going from route A to B pops A inclusively, and B becomes the next
                // target.
                viewModel.setNewPopUpTo(viewModel.moduleNavigation!!)
                viewModel.resetModuleNavigation()
            }
        }
        WelvovelNavHost(
            navController = navController,
            modifier = Modifier.padding(horizontal = paddingXL),
            viewModel = viewModel,
            loggedIn = loggedIn,
            screenLocked = screenLocked,
            modules = viewModel.modules,
            deviceType = viewModel.deviceType,
            isLightMode = MaterialTheme.colors.isLight
        )
    }
}
