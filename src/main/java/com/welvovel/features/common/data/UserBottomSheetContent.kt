/*
 * Names the two kinds of content a user bottom sheet can show.
 */
package com.welvovel.features.common.data

enum class UserBottomSheetContent{
    Role,
    Devices,
}
