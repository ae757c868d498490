/*
 * Lists three alert kinds: active-workout lock, updated app version and failed sync.
 */
package com.welvovel

enum class MainActivityAlerts {
    LockAppWhileActiveWorkoutAlert,
    UpdatedAppVersion,
    SyncFailed
}
