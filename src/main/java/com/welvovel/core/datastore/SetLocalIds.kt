/*
 * Writes the local user id, user server id and account id in one edit; a null server id is stored
 * as an empty string.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import java.util.UUID

fun MutablePreferences.setLocalIds(userId: Long, userServerId: UUID?, accountId: Long) {
    this[DataStoreManager.LOCAL_USER_ID] = userId
    this[DataStoreManager.LOCAL_USER_SERVER_ID] = userServerId?.toString() ?: ""
    this[DataStoreManager.LOCAL_ACCOUNT_ID] = accountId
}
