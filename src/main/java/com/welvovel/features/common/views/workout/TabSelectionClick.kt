/*
 * Tab click handler that reports its fixed returnIndex to onClick, when one is given, and then
 * stores that index as the selected tab.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

internal class TabSelectionClick(
    private val onClick: ((Int) -> Unit)?,
    private val selectedIndex: MutableState<Int>,
    private val returnIndex: Int
) :
    () -> Unit {
    override fun invoke() {
        onClick?.invoke(returnIndex)
        selectedIndex.value = returnIndex
    }
}
