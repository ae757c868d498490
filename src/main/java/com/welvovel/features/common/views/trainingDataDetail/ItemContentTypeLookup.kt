/*
 * Applies contentType to the item at the given index, so an out-of-range index throws.
 */
package com.welvovel.features.common.views.trainingDataDetail

class ItemContentTypeLookup(
    private val contentType : (Any?) -> Any?,
    private val items : List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) : Any? {
        return contentType(items[index])
    }
}
