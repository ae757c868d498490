package com.example.login.views.login

/**
 * User name change in text field
 */
internal class UserNameChange(
    private val vm: LoginViewModel
) {

    /**
     * Passes every edit, empty text included, straight to the view model.
     */
    operator fun invoke(
        it: String
    ) {
        vm.onUserChange(it)
    }

}
