package com.welvovel.features.common.navigation

/**
 * Handle global values to navigation related strings.
 */
enum class NavStrings(val key: String) {
    /**
     * The key values are the argument names used in routes, so renaming a key breaks existing
     * routes.
     */
    Intention("intention"),
    Source("source"),
    Destination("destination")
}
