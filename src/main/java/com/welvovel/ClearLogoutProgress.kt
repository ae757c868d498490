/*
 * A callback that resets the view model's logout-in-progress flag to false.
 */
package com.welvovel

internal class ClearLogoutProgress(
    private val viewModel: MainActivityViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.logoutInProgress.value = false
    }
}
