/*
 * Turns a per-item content-type function into an index lookup on the given list.
 */
package com.welvovel.history.history

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
