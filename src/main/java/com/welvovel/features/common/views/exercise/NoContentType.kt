/*
 * A constant function that maps every item, null included, to a null content type.
 */
package com.welvovel.features.common.views.exercise

// Default content type for lazy list items: none
object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
