package com.welvovel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

/**
 * Holds its result in a Ref.LongRef so the caller reads the ID after invocation.
 */
private class ScopedEntityJob(
    private val scopedEntityId: Ref.LongRef,
    private val viewModel: MainActivityViewModel
) {

    /**
     * Reads the scoped entity ID from the stored session settings on the IO dispatcher
     * and stores it in [scopedEntityId].
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // The await suspends the caller until the first session settings value arrives; only that
        // first value is used.
        scopedEntityId.element = scope.async(Dispatchers.IO) {
            /** Fetch the scoped entity ID from the session settings */
            viewModel.dataStoreManager.sessionSettings.first().scopedEntityId
        }.await()
    }
}
