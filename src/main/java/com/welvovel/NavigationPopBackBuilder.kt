/*
 * A navigation options lambda that, when invoked, logs the current back stack entry at error level
 * and then pops the back stack.
 */
package com.welvovel

import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class NavigationPopBackBuilder(private val navController: NavController) :
    Lambda<Unit>(1),
    Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        Log.e(
            MainActivity::class.simpleName, navController.currentBackStackEntry.toString()
        )
        // NavController returns false and leaves the stack unchanged when there is nothing to pop.
        navController.popBackStack()
    }
}
