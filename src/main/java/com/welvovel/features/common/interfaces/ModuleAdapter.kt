/*
 * Adds to a module's navigation destinations the one top-level entry that represents it.
 */
package com.welvovel.features.common.interfaces

import com.welvovel.features.common.navigation.TopLevelNavigationItem

interface ModuleAdapter : Navigable {
    fun topLevelNavigation(): TopLevelNavigationItem
}
