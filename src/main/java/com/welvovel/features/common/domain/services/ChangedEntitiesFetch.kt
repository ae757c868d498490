/*
 * Streams User entities changed since the last management sync for a management sync service. When
 * invoked with a collector and the session settings, it picks one of two ObjectBox queries
 * depending on whether a timestamp to ignore was given. It then turns the query into a flow with
 * ChangedEntitiesErrorHandler catching failures and emits everything from the deferred
 * ChangedEntitiesFlow into the collector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.User
import com.welvovel.resources.common.defer

import io.objectbox.EntityInfo
import io.objectbox.Property
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query

import java.time.Instant
import java.util.Date

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class ChangedEntitiesFetch(
    private val ignoreWithTimestamp: Instant?,
    private val service: AbstractManagementSyncService<*>,
    private val entityInfo: EntityInfo<*>
) : suspend (FlowCollector<List<User>>, LocalSessionSettings) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<User>>, settings: LocalSessionSettings) {
        val entities = service.boxStore.boxFor<User>()
        // With a timestamp, the query also excludes users whose updatedAt equals exactly that
        // instant; without one, only the greater-than condition on lastManagementSync applies.
        val query = when(ignoreWithTimestamp) {
            null -> entities.query {
                val updatedAtProperty = entityInfo.allProperties
                    .find { it.name == "updatedAt" }!!

                greater(updatedAtProperty as Property<User>, settings.lastManagementSync)
            }
            else -> entities.query {
                val updatedAtProperty = entityInfo.allProperties
                    .find { it.name == "updatedAt" }!!

                greater(updatedAtProperty as Property<User>, settings.lastManagementSync)
                notEqual(updatedAtProperty, Date
                    .from(ignoreWithTimestamp)
                )
            }
        }

        val flow = query.asFlow()
            .catch(ChangedEntitiesErrorHandler(service))

        collector.emitAll(ChangedEntitiesFlow(flow, service).defer())
    }
}
