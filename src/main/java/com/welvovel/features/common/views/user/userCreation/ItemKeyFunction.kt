/*
 * Turns a per-item key function into an index-based one by passing items[index] to key.
 */
package com.welvovel.features.common.views.user.userCreation

class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val role = items[index]
        return key(role)
    }
}
