package com.welvovel.features.common.widgets

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A publicly listed entry shown by its name and an optional icon.
 */
abstract class AbsPublicEntity {
    abstract val name: String
    abstract val icon: ImageVector?
}
