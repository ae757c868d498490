/*
 * A collector that navigates up once for every value the flow emits, whatever that value is.
 */
package com.welvovel

import androidx.navigation.NavController
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateUpCollector<T>(private val navController: NavController) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        navController.navigateUp()
    }
}
