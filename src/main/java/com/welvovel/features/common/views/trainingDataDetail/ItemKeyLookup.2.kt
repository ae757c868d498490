package com.welvovel.features.common.views.trainingDataDetail

/**
 * `(Int) -> Any?` adapter that applies a key function to the item at the given index.
 */
internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Maps a list index to its item's key, and throws when i is outside the items list.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
