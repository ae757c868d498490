/*
 * Streams the locally changed entities that still need syncing. getChanges watches the session
 * settings and, through transformLatest, cancels the running query and starts a live ObjectBox
 * query each time new settings arrive. Errors in either stream go to the response handler, and
 * each result list is wrapped by its handleSuccess.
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

abstract class AbstractManagementSyncService<T : AbstractSynchronizableEntity>(
    databaseResponseHandler: DatabaseResponseHandler,
    boxStore: BoxStore,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) : BaseService<T>(databaseResponseHandler, boxStore, dataStoreManager, serverApiService) {
    /**
     * The function declares its own reified T, which shadows the class parameter, so subclasses
     * can query any synchronizable entity type; boxFor needs T reified, which requires the
     * function to be inline.
     */
    protected inline fun <reified T : AbstractSynchronizableEntity> getChanges(
            entityInfo: EntityInfo<T>,
            ignoreWithTimestamp: Instant? = null
    ): Flow<List<T>> =
            dataStoreManager.sessionSettings.catch { databaseResponseHandler.handleException(it) }.transformLatest { settings ->
                emitAll(
                        boxStore
                                .boxFor<T>()
                                .query {
                                    // The entity must declare a property named updatedAt, or the
                                    // !! throws while the query is built.
                                    val updatedAtProperty =
                                            entityInfo.allProperties.find { it.name == "updatedAt" }!!
                                    // Only entities updated after the last management sync
                                    greater(updatedAtProperty, settings.lastManagementSync)
                                    // If ignoreWithTimestamp is provided, exclude entities updated at exactly that time
                                    if (ignoreWithTimestamp != null) {
                                        // Date.from keeps only milliseconds, so an Instant at
                                        // 0.0005 s past a second excludes entities stored at that
                                        // exact second.
                                        notEqual(updatedAtProperty, Date.from(ignoreWithTimestamp))
                                    }
                                }
                                .asFlow()
                                .catch { databaseResponseHandler.handleException(it) }
                                .map { databaseResponseHandler.handleSuccess(it) }
                                .defer(),
                )
            }
}
