/*
 * Names the four kinds of content a workout bottom sheet can show.
 */
package com.welvovel.features.common.data

enum class WorkoutBottomSheetContent {
    GOAL,
    INTENSITY,
    VOLUME,
    EXERTION,
}
