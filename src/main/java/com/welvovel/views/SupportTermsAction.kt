/*
 * Wraps the view model as a () -> Unit callback that sends SupportActions.Terms to
 * onSupportActions.
 */
package com.welvovel.views

import com.welvovel.MainActivityViewModel
import com.welvovel.SupportActions

class SupportTermsAction(private val viewModel: MainActivityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSupportActions(SupportActions.Terms)
    }
}
