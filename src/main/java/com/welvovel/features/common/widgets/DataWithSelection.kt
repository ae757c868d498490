package com.welvovel.features.common.widgets

/**
 * One row of a selectable list: the shown data (an entity, a column or any value) and whether it
 * is checked.
 */
data class DataWithSelection(
    val data: Any,
    val isChecked: Boolean
)
