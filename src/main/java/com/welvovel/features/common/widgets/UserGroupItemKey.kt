/*
 * Gives a list index's key by applying the key function to that entry.
 */
package com.welvovel.features.common.widgets

class UserGroupItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        return key(items[it])
    }
}
