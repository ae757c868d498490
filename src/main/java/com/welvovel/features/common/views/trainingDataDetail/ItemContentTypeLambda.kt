/*
 * Maps a list index to the content type of that item; out-of-range indexes throw.
 */
package com.welvovel.features.common.views.trainingDataDetail

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
