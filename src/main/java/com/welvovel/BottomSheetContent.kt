/*
 * Enum with two constants, Settings and Migration, whose declaration order sets their ordinals.
 */
package com.welvovel

enum class BottomSheetContent {
    Settings,
    Migration,
}
