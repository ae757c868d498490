/*
 * Lists the four kinds of content, Goal, Intensity, Volume and Exertion, that a workout bottom
 * sheet can be set to.
 */
package com.welvovel.features.common.views.workout

enum class BottomSheetContent {
    Goal,
    Intensity,
    Volume,
    Exertion,
}
