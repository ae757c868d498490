/*
 * Streams locally stored entities changed since the last recorded data sync, for subclasses to
 * use. Each time the session settings emit, getChanges runs a new ObjectBox query bounded by their
 * lastDataSync. Errors from the settings flow and from the query flow are passed to the response
 * handler, and each query result is wrapped by handleSuccess.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.resources.common.defer
import io.objectbox.BoxStore
import io.objectbox.EntityInfo
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Hands all dependencies straight to BaseService and adds only the change query.
 */
abstract class AbstractDataSyncService<T : AbstractSynchronizableEntity>(
    databaseResponseHandler: DatabaseResponseHandler,
    boxStore: BoxStore,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) : BaseService<T>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
) {
    /**
     * Emits the entities updated since the last data sync, skipping those whose
     * update time equals [ignoreWithTimestamp] when it is given.
     */
    protected inline fun <reified T : AbstractSynchronizableEntity> getChanges(
        entityInfo: EntityInfo<T>,
        ignoreWithTimestamp: Instant? = null
    ): Flow<List<T>> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest {
                // transformLatest drops the running query flow when settings emit again, so only
                // the newest lastDataSync bound stays active.
                emitAll(
                    boxStore
                        .boxFor<T>()
                        .query {
                            // The !! throws if entityInfo has no property named like updatedAt.
                            val property =
                                entityInfo.allProperties.find { it.name == AbstractSynchronizableEntity::updatedAt.name }!!
                            // Strictly greater, so an entity whose updatedAt equals lastDataSync
                            // is left out.
                            greater(property, it.lastDataSync)
                            // The Instant becomes a Date before comparing, and the filter is added
                            // only when a timestamp is given.
                            ignoreWithTimestamp?.let { notEqual(property, Date.from(it)) }
                        }
                        .asFlow()
                        .catch { databaseResponseHandler.handleException(it) }
                        .map { databaseResponseHandler.handleSuccess(it) }
                        .defer()
                )
            }
    }
}
