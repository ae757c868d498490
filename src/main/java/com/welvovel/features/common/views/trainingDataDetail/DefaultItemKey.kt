/*
 * Function object that ignores its argument and returns null for every input.
 */
package com.welvovel.features.common.views.trainingDataDetail

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? {
        return null
    }
}
