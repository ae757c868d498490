/*
 * Wraps the single stored user setting, a numeric local identifier.
 */
package com.welvovel.core.datastore

data class UserSettings(
    val localId: Long
)
