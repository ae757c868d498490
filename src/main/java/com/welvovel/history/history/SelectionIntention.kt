/*
 * Marks whether selecting a session should delete it or navigate.
 */
package com.welvovel.history.history

enum class SelectionIntention {
    DeleteSession,
    NavigateSession
}
