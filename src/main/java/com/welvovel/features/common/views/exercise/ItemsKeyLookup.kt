/*
 * For index i it looks up items[i] and applies the key, so an out-of-range index throws.
 */
package com.welvovel.features.common.views.exercise

/**
 * Converts the item key lambda into an index based lambda.
 */
class ItemsKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
