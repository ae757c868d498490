/*
 * Acts as the click handler for one load option in a dropdown. Invoking it first passes the load
 * to onClick and then hides the menu.
 */
package com.example.analysis.analysisDetail

import androidx.compose.runtime.MutableState

internal class WeightSelectionDropDownMenuClick(
    private val onClick: (Double) -> Unit, private val load: Double,
    private val showDropDownMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onClick(load)
        showDropDownMenu.value = false
    }
}
