/*
 * Enumerates three choices of bottom sheet content: Available, Frequency and RepeatCount.
 */
package com.welvovel.features.common.data

enum class EventBottomSheetContent {
    Available, Frequency, RepeatCount
}
