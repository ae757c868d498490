/*
 * Enumerates bottom sheet content kinds; metric selection is the only one.
 */
package com.welvovel.export.view

enum class BottomSheetContent {
    METRIC_SELECTION
}
