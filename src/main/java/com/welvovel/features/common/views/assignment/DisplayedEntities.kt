/*
 * One section of the assignment list: its type and entities.
 */
package com.welvovel.features.common.views.assignment

import com.welvovel.database.entities.AbstractSynchronizableEntity

data class DisplayedEntities(var entityType: EntityType, var entities: List<AbstractSynchronizableEntity>)
