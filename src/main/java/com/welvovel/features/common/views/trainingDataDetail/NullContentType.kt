package com.welvovel.features.common.views.trainingDataDetail

// Default content type for lazy items: every item maps to null.
object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for any input, including null.
     */
    override fun invoke(p1: Any?) = null
}
