package com.example.login

/**
 * Routes of the login module; the confirmation route is followed by "/{mail}/{password}".
 */
sealed class LoginScreens(val route: String) {
    object Login : LoginScreens("Login")
    object ConfirmRegistration : LoginScreens("ConfirmRegistration")
}
