/*
 * Collects account emissions into the view model and copies the account's beta-tester flag into
 * stored settings.
 */
package com.welvovel

import com.welvovel.database.entities.Account

import kotlinx.coroutines.flow.FlowCollector

internal class AccountDataCollector(
    private val viewModel: MainActivityViewModel
) : FlowCollector<Account?> {

    override suspend fun emit(value: Account?) {
        viewModel.account = value
        // A null emission clears the account but leaves the stored beta-tester flag as it was.
        if (viewModel.account != null) {
            viewModel.dataStoreManager.setBetaTester(viewModel.account!!.betaTester)
        }
    }
}
