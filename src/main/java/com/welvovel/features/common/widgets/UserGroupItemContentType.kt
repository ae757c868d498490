/*
 * Maps a list index to its entry's content type by applying the given function.
 */
package com.welvovel.features.common.widgets

class UserGroupItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        return contentType(items[it])
    }
}
