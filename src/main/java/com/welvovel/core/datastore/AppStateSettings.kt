/*
 * Immutable holder of three app-state flags, compared by value as a data class.
 */
package com.welvovel.core.datastore

data class AppStateSettings(
    val loggedIn: Boolean,
    val screenLocked: Boolean,
    val loading: Boolean
)
