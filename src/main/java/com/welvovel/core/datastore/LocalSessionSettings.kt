/*
 * Holds one immutable snapshot of session values: user, account and device ids, a scoped entity,
 * two tokens, two sync times, and unit, beta and version flags.
 */
package com.welvovel.core.datastore

/**
 * Only jwtToken and renewalToken are nullable, so a snapshot can exist without them. The scoped
 * entity is held by a numeric local id and a string server id. Changing any field means building a
 * new instance, for example with copy().
 */
data class LocalSessionSettings(val userId: Long,
                                     val scopedEntityId: Long,
                                     val scopedEntityServerId: String,
                                     val scopedEntityType: String,
                                     val jwtToken: String?,
                                     val renewalToken: String?,
                                     val lastManagementSync: Long,
                                     val lastDataSync: Long,
                                     val serverAccountId: String,
                                     val localDeviceId: String,
                                     val serverUserId: String,
                                     val localAccountId: Long,
                                     val metricUnitSystem: Boolean,
                                     val betaTester: Boolean,
                                     val appVersion: String) {
    /**
     * The scoped entity's local id while a group is scoped (type "Group"), else null.
     */
    val localGroupId: Long?
        get() = if (scopedEntityType == "Group") scopedEntityId else null
}
