package com.welvovel.features.common.views.schedule

/**
 * Empty callback with the same body as WorkoutNoOpFirst.
 */
private object WorkoutNoOpSecond: Function0<Unit> {
    override fun invoke() {}
}
