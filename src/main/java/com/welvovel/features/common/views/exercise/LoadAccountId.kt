/*
 * Fills the shared account id ref with the local account id from session settings, for the
 * exercise flow provider to read later.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.loadAccountId(viewModel: ExerciseSelectionViewModel, accountId: Ref.LongRef) {
    // Only the first emitted settings value is taken, read on the IO dispatcher and awaited before
    // returning.
    accountId.element = async(Dispatchers.IO) {
        viewModel.dataStoreManager.sessionSettings.first()
    }.await().localAccountId
}
