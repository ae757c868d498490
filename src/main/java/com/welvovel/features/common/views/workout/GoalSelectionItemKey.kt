/*
 * Turns a list index into a key by applying the key function to that item.
 */
package com.welvovel.features.common.views.workout

private class GoalSelectionItemKey(
    key: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? {
    private val key = key
    private val items = items
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }

}
