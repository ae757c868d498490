/*
 * Stores session tokens, server account and user ids, role and license in one edit, plus the
 * device's installation id.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.google.firebase.installations.FirebaseInstallations
import java.util.UUID
import kotlinx.coroutines.tasks.await

suspend fun MutablePreferences.setSessionSettings(
    jwtToken: String,
    renewalToken: String,
    accountId: UUID,
    userId: UUID,
    role: String,
    license: String
) {
    this[DataStoreManager.JWT_TOKEN] = jwtToken
    this[DataStoreManager.RENEWAL_TOKEN] = renewalToken
    this[DataStoreManager.SERVER_ACCOUNT_ID] = accountId.toString()
    this[DataStoreManager.SERVER_USER_ID] = userId.toString()
    this[DataStoreManager.ROLE_ID] = role
    // The local device id is the Firebase installation id.
    this[DataStoreManager.LOCAL_DEVICE_ID] = FirebaseInstallations.getInstance().id.await()
    this[DataStoreManager.LICENSE_ID] = license
}
