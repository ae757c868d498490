/*
 * Closed set of sort orders, each carrying its display label text.
 */
package com.welvovel.features.common.widgets

sealed class SortingEntities(val text: String) {
    object ByName : SortingEntities("Name")
    object ByDate : SortingEntities("Date")
}
