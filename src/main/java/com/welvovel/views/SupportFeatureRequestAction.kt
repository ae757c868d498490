/*
 * Wraps the view model as a () -> Unit callback that sends SupportActions.FeatureRequest to
 * onSupportActions.
 */
package com.welvovel.views

import com.welvovel.MainActivityViewModel
import com.welvovel.SupportActions

class SupportFeatureRequestAction(private val viewModel: MainActivityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSupportActions(SupportActions.FeatureRequest)
    }
}
