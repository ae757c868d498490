/*
 * Key function that returns null for every entry, whatever its value.
 */
package com.welvovel.features.common.widgets

object SelectionOverviewItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
