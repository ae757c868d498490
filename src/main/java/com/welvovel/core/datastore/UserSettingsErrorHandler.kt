/*
 * Error callback for a preferences flow that rethrows every failure, so collectors end with the
 * original exception and no fallback snapshot is emitted.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class UserSettingsErrorHandler : suspend (FlowCollector<Preferences>, Throwable) -> Unit {

    // Errors while reading the preferences are passed on unchanged.
    override suspend operator fun invoke(collector: FlowCollector<Preferences>, error: Throwable): Unit {
        throw error
    }

}
