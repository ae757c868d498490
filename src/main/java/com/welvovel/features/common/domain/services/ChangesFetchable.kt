package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.AbstractSynchronizableEntity
import java.time.Instant
import kotlinx.coroutines.flow.Flow

/**
 * This interface is used to fetch the changes of a entity
 * @param lastUpdate The last synchronization of the account in milliseconds. Elements with a changed date over this value are retrieved.
 * @param accountId the account id of the resource to fetch changes from.
 * @param ignoreWithTimestamp optional timestamp, null by default
 */
interface ChangesFetchable<V : AbstractSynchronizableEntity> {

    /**
     * Returns a Flow, so a collector receives a new list on each emission rather than a single
     * snapshot; a null ignoreWithTimestamp is the default when the caller passes none.
     */
    fun getChangedEntities(lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant? = null): Flow<List<V>>

}
