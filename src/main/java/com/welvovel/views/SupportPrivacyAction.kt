/*
 * Wraps the view model as a () -> Unit callback that sends SupportActions.Privacy to
 * onSupportActions.
 */
package com.welvovel.views

import com.welvovel.MainActivityViewModel
import com.welvovel.SupportActions

class SupportPrivacyAction(private val viewModel: MainActivityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSupportActions(SupportActions.Privacy)
    }
}
