/*
 * Maps an index to the key of the list item at that index.
 */
package com.welvovel.history.history

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
