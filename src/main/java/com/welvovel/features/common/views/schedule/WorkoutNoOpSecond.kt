package com.welvovel.features.common.views.schedule

/**
 * Another empty Function0 that ignores every invocation and has no state.
 */
internal object WorkoutNoOpSecond: Function0<Unit> {
    override fun invoke() {}
}
