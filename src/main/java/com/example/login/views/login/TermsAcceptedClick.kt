package com.example.login.views.login

/**
 * Terms and service acceptance click
 */
internal class TermsAcceptedClick(
    private val vm: LoginViewModel
) {
    /**
     * Forwards to the view model, which owns the terms-accepted state.
     */
    operator fun invoke() {
        vm.handleTermsAcceptedState()
    }
}
