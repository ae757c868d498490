/*
 * Preferences edit block that replaces the stored renewal token with the given string, overwriting
 * any earlier value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class RenewalTokenEdit(private val token: String) : suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(preferences: MutablePreferences) : Unit = preferences.set(
        DataStoreManager.RENEWAL_TOKEN,
        this.token,
    )

}
