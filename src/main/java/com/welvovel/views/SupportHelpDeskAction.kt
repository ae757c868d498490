/*
 * Wraps the view model as a () -> Unit callback that sends SupportActions.HelpDesk to
 * onSupportActions.
 */
package com.welvovel.views

import com.welvovel.MainActivityViewModel
import com.welvovel.SupportActions

class SupportHelpDeskAction(private val viewModel: MainActivityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSupportActions(SupportActions.HelpDesk)
    }
}
