package com.welvovel.features.common.widgets

import com.welvovel.database.entities.AbstractSynchronizableEntity

/**
 * A list column that is no plain entity: one stored in a table, shown like its entity, or a short
 * named column at a position.
 */
sealed interface ColumnDefinition {
    abstract class InTable : AbstractSynchronizableEntity(), ColumnDefinition

    data class Short(val name: String, val position: Int) : ColumnDefinition
}
