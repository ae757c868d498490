package com.welvovel.features.common.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * The shared route arguments; each is an Int path segment named by its [NavStrings] key.
 */
val intentionNavArgument: NamedNavArgument = navArgument(NavStrings.Intention.key) { type = NavType.IntType }
val destinationNavArgument: NamedNavArgument = navArgument(NavStrings.Destination.key) { type = NavType.IntType }
val sourceNavArgument: NamedNavArgument = navArgument(NavStrings.Source.key) { type = NavType.IntType }

/**
 * Fails for a route argument that the back stack entry does not carry.
 */
fun missingNavArgument(key: String): Nothing =
    throw IllegalStateException("Navigation argument '$key' is missing")

/**
 * Fails for an entity id that the route did not pass.
 */
fun missingNavId(name: String): Nothing =
    throw IllegalStateException("Navigation id '$name' is missing")
