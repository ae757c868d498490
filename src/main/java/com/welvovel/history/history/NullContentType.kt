/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.welvovel.history.history

internal object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
