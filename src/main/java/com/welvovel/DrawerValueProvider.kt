/*
 * Wraps the scaffold drawer as a function that reads its current value on each call.
 */
package com.welvovel

import androidx.compose.material.DrawerValue
import androidx.compose.material.ScaffoldState

class DrawerValueProvider(private val scaffoldState: ScaffoldState) : () -> DrawerValue {
    override fun invoke(): DrawerValue = scaffoldState.drawerState.currentValue
}
