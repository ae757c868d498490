package com.welvovel.features.common.views.trainingDataDetail

/**
 * `(Any?) -> Nothing?` adapter that always returns null.
 */
internal object NoItemKey : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives no item a key, whatever the argument.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
