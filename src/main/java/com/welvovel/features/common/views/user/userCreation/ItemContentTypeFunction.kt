/*
 * Turns a per-item content-type function into an index-based one by passing items[index] to
 * contentType.
 */
package com.welvovel.features.common.views.user.userCreation

class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val role = items[index]
        return contentType(role)
    }
}
