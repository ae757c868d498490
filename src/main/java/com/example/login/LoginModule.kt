/*
 * Plugs the login screens into the app's navigation as a module adapter. topLevelNavigation names
 * the Login route with a login icon. moduleNavigationDestinations registers two composable
 * destinations: the login screen, and the registration confirmation, whose route carries the mail
 * and the password as path arguments. Each destination gets its view model from Hilt and starts
 * its init once with the nav controller and device type. Each also passes model.init to
 * LoadingView, which wraps the screen.
 */
package com.example.login

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.example.login.views.confirmRegistration.ConfirmRegistration
import com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel
import com.example.login.views.login.Login
import com.example.login.views.login.LoginViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.widgets.LoadingView

import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The injected context is the application context; it outlives any screen and is handed to the
 * Login composable.
 */
@Module
class LoginModule @Inject constructor(
    @ApplicationContext private val context: Context
) : ModuleAdapter {

    /**
     * The Login route is where a logged-out app starts; it is also registered as the first
     * destination below.
     */
    override fun topLevelNavigation() = TopLevelNavigationItem(
        route = LoginScreens.Login.route, icon = Icons.AutoMirrored.Rounded.Login
    )

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) = with(navGraphBuilder) {
        // The route is read through topLevelNavigation, so the navigation item and this
        // destination share one string.
        composable(topLevelNavigation().route) {
            val model = hiltViewModel<LoginViewModel>()

            // With a Unit key, init runs once when the destination enters composition.
            LaunchedEffect(Unit) {
                model.init(navController, deviceType)
            }

            LoadingView(model.init) {
                Login(model, modifier, context)
            }
        }

        // The view model reads the mail and the password of the new account from the route.
        composable(
            route = LoginScreens.ConfirmRegistration.route + "/{mail}/{password}",
            arguments = listOf(
                navArgument("mail") { type = NavType.StringType },
                navArgument("password") { type = NavType.StringType }
            )
        ) {
            // hiltViewModel inside composable scopes the model to this back stack entry, so the
            // route arguments belong to this entry alone.
            val model = hiltViewModel<ConfirmRegistrationViewModel>()

            // As on the login destination, the Unit key keeps recomposition from calling init
            // again.
            LaunchedEffect(Unit) {
                model.init(navController, deviceType)
            }

            LoadingView(model.init) {
                ConfirmRegistration(model, modifier)
            }
        }
    }
}
