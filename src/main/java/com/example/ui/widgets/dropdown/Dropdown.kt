/*
 * A cascading dropdown: it shows one level of a MenuItem tree at a time; an entry with children
 * opens them, a back row returns to the level above, and any other entry is reported by its id.
 */
package com.example.ui.widgets.dropdown

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * The menu stays open after a selection; closing it is up to the caller (isOpen), and
 * onDismissed reports a tap outside or back. Each level enters with enterAnimation and leaves with
 * exitAnimation over animationDuration ms, shifted sideways by animationRange px (forward from the
 * right, back from the left). Closing returns to the top level.
 */
@Composable
fun <T> Dropdown(
    isOpen: Boolean,
    menu: MenuItem<T>,
    colors: DropDownMenuColors,
    offset: DpOffset,
    enterAnimation: EnterAnimation,
    exitAnimation: ExitAnimation,
    easing: Easing,
    animationDuration: Int,
    animationRange: Int,
    onItemSelected: (T) -> Unit,
    onDismissed: () -> Unit,
) {
    // The opened levels, the root first.
    val path = remember(menu) { mutableStateListOf(menu) }
    LaunchedEffect(isOpen) {
        if (!isOpen && path.size > 1) path.removeRange(1, path.size)
    }

    DropdownMenu(
        expanded = isOpen,
        onDismissRequest = onDismissed,
        modifier = Modifier.background(colors.backgroundColor),
        offset = offset,
    ) {
        AnimatedContent(
            targetState = path.size to path.last(),
            transitionSpec = {
                val direction = if (targetState.first >= initialState.first) 1 else -1
                val spec = tween<IntOffset>(animationDuration, easing = easing.easing)
                (enterAnimation.transition(animationDuration, easing) +
                    slideInHorizontally(spec) { direction * animationRange }) togetherWith
                    (exitAnimation.transition(animationDuration, easing) +
                        slideOutHorizontally(spec) { -direction * animationRange })
            },
            label = "Dropdown"
        ) { (depth, level) ->
            Column {
                if (depth > 1) {
                    DropdownMenuItem(onClick = { path.removeAt(path.lastIndex) }) {
                        Icon(Icons.Rounded.ChevronLeft, contentDescription = null, tint = colors.contentColor)
                        Spacer(Modifier.width(8.dp))
                        Text(text = level.title, color = colors.contentColor, style = MaterialTheme.typography.subtitle2)
                    }
                }
                level.children.forEach { item ->
                    DropdownMenuItem(
                        onClick = {
                            if (item.children.isNotEmpty()) path.add(item)
                            else item.id?.let { onItemSelected(it) }
                        }
                    ) {
                        item.icon?.let {
                            Icon(it, contentDescription = null, modifier = Modifier.padding(end = 8.dp), tint = colors.contentColor)
                        }
                        Text(text = item.title, color = colors.contentColor, style = MaterialTheme.typography.body2)
                        if (item.children.isNotEmpty()) {
                            Spacer(Modifier.weight(1f))
                            Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = colors.contentColor)
                        }
                    }
                }
            }
        }
    }
}
