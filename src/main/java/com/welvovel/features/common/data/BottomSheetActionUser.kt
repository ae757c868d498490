/*
 * Camera, delete and gallery actions for the user bottom sheet, each keyed by an identifier
 * string.
 */
package com.welvovel.features.common.data

sealed class BottomSheetActionUser(val identifier: String) : BottomSheetAction(identifier) {
    object Camera : BottomSheetActionUser("Camera")
    object Delete : BottomSheetActionUser("Delete")
    object Gallery : BottomSheetActionUser("Gallery")
}
