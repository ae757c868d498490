/*
 * Immutable pair of lock and login flags, compared by value as a data class.
 */
package com.welvovel.core.datastore

data class ApplicationSettings(
    val locked: Boolean,
    val loggedIn: Boolean
)
