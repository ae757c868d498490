/*
 * Maps an index to the content type of the item stored there, and that type may be null.
 */
package com.welvovel.features.common.views.exercise

/**
 * Converts the item content type lambda to an index based one.
 */
class ItemsContentTypeLookup(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
