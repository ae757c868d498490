package com.welvovel.features.common.views.schedule

/**
 * Three constants with no fields or behaviour beyond their names and ordinal order.
 */
enum class WorkoutSource {
    Selected, Created, Edited
}
