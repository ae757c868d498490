/*
 * Fetches the logged-in user on the IO dispatcher and stores it in the view model's
 * currentlyLoggedInUser.
 */
package com.welvovel.features.common.views.user.userCreation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class LoadCurrentUserJob(private val viewModel: UserCreationViewModel) {
    public suspend operator fun invoke(coroutineScope: CoroutineScope) {
        coroutineScope.async(Dispatchers.IO) {
            LoadCurrentUser(viewModel)()
        }.also {
            viewModel.currentlyLoggedInUser =
                it.await()
        }
    }
}
