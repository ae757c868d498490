package com.welvovel.features.common.views.schedule

/**
 * Callback that does nothing when invoked, for slots that require a Function0.
 */
internal object WorkoutNoOpFirst: Function0<Unit> {
    override fun invoke() {}
}
