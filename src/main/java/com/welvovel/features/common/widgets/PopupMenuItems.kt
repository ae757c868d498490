/*
 * Builds, rather than draws, the content of an options drop-down: the returned composable lambda
 * lists the items. A click hands the item's untyped action and the shared arguments to
 * invokeAction, which casts the action by argument count and calls it before onItemClicked learns
 * which item was chosen.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welvovel.features.common.views.trainingDataDetail.OptionMenuItem

/**
 * Content of an options drop-down: one row per item. A click calls the item's action with
 * arguments (its function type takes them in this order) and then onItemClicked; showDividers
 * separates the rows.
 */
fun <T> PopupMenuItems(
    modifier: Modifier,
    items: List<OptionMenuItem<T>>,
    arguments: List<Any?>,
    showDividers: Boolean,
    onItemClicked: ((OptionMenuItem<T>) -> Unit)?
): @Composable () -> Unit = {
    Column(modifier = modifier) {
        // Dividers go only between rows, so three items give two dividers.
        items.forEachIndexed { index, item ->
            if (showDividers && index > 0) Divider()
            // The action runs first, then the optional callback; a null callback skips that step.
            DropdownMenuItem(onClick = {
                invokeAction(item.action, arguments)
                onItemClicked?.invoke(item)
            }) {
                Text(
                    text = item.title,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun invokeAction(action: Any?, arguments: List<Any?>) {
    // The argument count picks the function type: e.g. two arguments call action(arguments[0],
    // arguments[1]), and four or more pass only the first four. An action of another arity throws
    // ClassCastException at the cast.
    when (arguments.size) {
        0 -> (action as () -> Unit)()
        1 -> (action as (Any?) -> Unit)(arguments[0])
        2 -> (action as (Any?, Any?) -> Unit)(arguments[0], arguments[1])
        3 -> (action as (Any?, Any?, Any?) -> Unit)(arguments[0], arguments[1], arguments[2])
        else -> (action as (Any?, Any?, Any?, Any?) -> Unit)(arguments[0], arguments[1], arguments[2], arguments[3])
    }
}
