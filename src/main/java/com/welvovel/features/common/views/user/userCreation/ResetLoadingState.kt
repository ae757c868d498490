/*
 * Sets the data store's loading state to false.
 */
package com.welvovel.features.common.views.user.userCreation

class ResetLoadingState(
    private val viewModel: UserCreationViewModel
) {
    suspend operator fun invoke() {
        viewModel.dataStoreManager.changeLoadingState(false)
    }
}
