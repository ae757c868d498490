/*
 * A key function that ignores its item and always returns null.
 */
package com.welvovel.features.common.views.trainingDataDetail

object NullItemKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
