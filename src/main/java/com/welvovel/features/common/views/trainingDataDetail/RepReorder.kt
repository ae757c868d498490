/*
 * Drag-to-reorder for a row or column of rep cards: the container gets autoReorder, each card
 * draggableItem with its index. A long press on a card starts a drag; releasing it over another
 * card reports both positions.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.modifier.modifierLocalConsumer
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.modifier.modifierLocalProvider

/** A finished drag: the item moved from index from to index to. */
data class ItemPositionData(val from: Int, val to: Int)

/**
 * Shared by a container and its items: autoReorder keeps one instance per composition, and each
 * draggableItem writes its own bounds into it.
 */
private class ReorderState {
    var vertical = false
    var onItemDragEnd: (ItemPositionData) -> Unit = {}
    var container: LayoutCoordinates? = null
    /**
     * Item index to bounds in root coordinates; each new layout of an index overwrites its
     * previous rect.
     */
    val itemBounds = mutableMapOf<Int, Rect>()

    /** Index of the item under position (root coordinates), or the nearest one along the axis. */
    fun indexAt(position: Offset): Int? =
        itemBounds.entries.firstOrNull { it.value.contains(position) }?.key
            ?: itemBounds.entries.minByOrNull {
                // Fallback when the point lies over no item, for example in a gap. With vertical
                // false, centres at x 50 and 150 and a point at x 110, the distances are 60 and
                // 40, so the second item wins. The result is null only while no item has reported
                // bounds.
                if (vertical) kotlin.math.abs(it.value.center.y - position.y)
                else kotlin.math.abs(it.value.center.x - position.x)
            }?.key
}

/**
 * Defaults to null, so a draggableItem outside any autoReorder finds no state and records nothing.
 */
private val LocalReorderState = modifierLocalOf<ReorderState?> { null }

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autoReorder(onItemDragEnd: (ItemPositionData) -> Unit, vertical: Boolean): Modifier =
    composed {
        val state = remember { ReorderState() }
        // These are reassigned on every recomposition because pointerInput is keyed on state alone
        // and reads them at drag time, so it always uses the latest callback.
        state.vertical = vertical
        state.onItemDragEnd = onItemDragEnd
        this
            .modifierLocalProvider(LocalReorderState) { state }
            .onGloballyPositioned { state.container = it }
            .pointerInput(state) {
                // Per-gesture bookkeeping: from holds the start index and position holds the
                // pointer in root coordinates.
                var from: Int? = null
                var position = Offset.Zero
                // The start offset is converted to root coordinates so it can be compared with
                // boundsInRoot. Before the container is positioned, the local offset is used as it
                // is.
                detectDragGesturesAfterLongPress(
                    onDragStart = { offset ->
                        position = state.container?.localToRoot(offset) ?: offset
                        from = state.indexAt(position)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        position += dragAmount
                    },
                    onDragEnd = {
                        val start = from
                        val end = state.indexAt(position)
                        if (start != null && end != null && start != end) {
                            // A move is reported only when both ends resolve to an item and the
                            // two differ, so dropping a card back on its own index reports
                            // nothing.
                            state.onItemDragEnd(ItemPositionData(start, end))
                        }
                        from = null
                    },
                    onDragCancel = { from = null }
                )
            }
    }

/**
 * With isDraggable false the item reports no bounds. indexAt then never returns its index, and a
 * press on it resolves to the nearest draggable item.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.draggableItem(index: Int, isDraggable: Boolean): Modifier =
    if (!isDraggable) this else composed {
        // A one-slot array keeps the consumed state across recompositions, and writing to it
        // triggers no recomposition.
        val holder = remember { arrayOfNulls<ReorderState>(1) }
        this
            .modifierLocalConsumer { holder[0] = LocalReorderState.current }
            .onGloballyPositioned { holder[0]?.itemBounds?.put(index, it.boundsInRoot()) }
    }
