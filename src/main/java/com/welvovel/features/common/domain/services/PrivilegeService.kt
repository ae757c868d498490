/*
 * Keeps the local ObjectBox table of privileges in step with privilege DTOs from the server, and
 * exposes local changes as a live flow. The batch upsert loads the stored privileges whose keys
 * match the incoming DTOs, splits the DTOs into new and existing ones, and writes each group with
 * its own put; the single upsert does the same for one DTO. Role links are set only when a
 * privilege is created, by looking up Role entities through the DTO's role keys. Every write is
 * wrapped so that a thrown exception is turned into an ErrorInformation result by the response
 * handler.
 */
package com.welvovel.features.common.domain.services

import android.util.Log
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.PrivilegeDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Privilege
import com.welvovel.database.entities.Privilege_
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.Role_
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

@Module
class PrivilegeService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) : AbstractManagementSyncService<Privilege>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
), ChangesFetchable<Privilege>, ApiInsertable<PrivilegeDTO> {
    override fun upsertFromServer(
        dtos: Collection<PrivilegeDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> = binding {
        // Loads every stored privilege whose key equals any incoming key, ignoring case, in one IN
        // query; the result is a list of entities, not a map.
        val privilegeDBEntriesByServerId = boxStore.boxFor<Privilege>()
            .query().`in`(
                Privilege_.key,
                dtos.map { it.key }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            ).build().find()
        // Keeps the DTOs whose key is not among the loaded keys. The key list is rebuilt for each
        // DTO, so the cost grows with DTO count times match count.
        val creationPrivileges = dtos.filter { privilege ->
            privilege.key !in privilegeDBEntriesByServerId.map {
                it.key
            }
        }
        // An empty group is skipped to avoid an empty put. A failed bind ends the binding block
        // early, so updates are not tried after a failed creation.
        if (creationPrivileges.isNotEmpty()) {
            createDatabaseEntryFromDTOs(
                dtoList = creationPrivileges,
                accountId = accountId,
                timestamp = timestamp
            ).bind()
        }

        // This is the complement of the creation filter, so each DTO lands in exactly one of the
        // two groups.
        val updatePrivileges = dtos.filter { privilege ->
            privilege.key in privilegeDBEntriesByServerId.map {
                it.key
            }
        }
        if (updatePrivileges.isNotEmpty()) {
            // The whole loaded list is passed, and it is written back in full. Only entries with
            // an exact key match get a new updatedAt.
            updateDatabaseEntryFromDTOs(
                dtoList = updatePrivileges,
                matchingEntryList = privilegeDBEntriesByServerId,
                timestamp = timestamp
            ).bind()
        }

    }

    /**
     * Variant for a single DTO. The key match here is case-sensitive, and the result carries the
     * id returned by put.
     */
    override fun upsertFromServer(
        dto: PrivilegeDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val databaseMatching = boxStore.boxFor<Privilege>().query()
            .equal(Privilege_.key, dto.key, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()
        return if (databaseMatching != null) {
            // An existing row only has its key reassigned to the same value. Its deleted flag,
            // roles and timestamps stay as stored.
            databaseMatching.apply {
                key = dto.key
            }
            try {
                databaseResponseHandler.handleSuccess(boxStore.boxFor<Privilege>().put(databaseMatching))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        } else {
            // A new row copies the DTO's deleted flag and links the roles found for the DTO's role
            // keys.
            val createdEntry = Privilege(dto.key).apply {
                deleted = dto.deleted
            }
            val roleEntries = boxStore.boxFor<Role>().get(Role_.key, dto.roles.map { it.key })
            createdEntry.roles.addAll(roleEntries)
            try {
                databaseResponseHandler.handleSuccess(boxStore.boxFor<Privilege>().put(createdEntry))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
    }

    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<PrivilegeDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        Log.i(RoleService.TAG, "Creating ${dtoList.size} Privileges")
        // Both timestamps are set to the sync instant. A later getChangedEntities call that passes
        // the same instant as ignoreWithTimestamp therefore skips these rows.
        val entries = dtoList.map { dto ->
            Privilege(dto.key)
                .apply {
                    deleted = dto.deleted
                    val roleEntries = boxStore.boxFor<Role>().get(Role_.key, dto.roles.map { it.key })
                    roles.addAll(roleEntries)
                    createdAt = timestamp
                    updatedAt = timestamp
                }
        }
        // All new entries go in one put call.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor<Privilege>().put(entries))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<PrivilegeDTO>,
        matchingEntryList: List<Privilege>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // The DTO is matched by exact key equality. Because the key is reassigned to an equal
        // value, only updatedAt actually changes.
        matchingEntryList.forEach { entry ->
            val matchingDTO = dtoList.firstOrNull { it.key == entry.key }
            if (matchingDTO != null) {
                entry.key = matchingDTO.key
                entry.updatedAt = timestamp
            }
        }
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor<Privilege>().put(matchingEntryList))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * transformLatest drops the previous query flow whenever the session settings emit again, so
     * the query always filters on the newest lastManagementSync.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<Privilege>> {
        return dataStoreManager.sessionSettings.catch {
            databaseResponseHandler.handleException(it)
        }.transformLatest { sessionSettings ->
            val queryBuilder = boxStore.boxFor<Privilege>().query()
            queryBuilder.greater(
                Privilege_.updatedAt,
                sessionSettings.lastManagementSync
            )
            // For example, if rows were upserted with timestamp T and T is passed here, rows
            // stamped exactly T are excluded.
            ignoreWithTimestamp?.let { ignoreWithTimestamp ->
                queryBuilder.notEqual(
                    Privilege_.updatedAt,
                    Date.from(ignoreWithTimestamp)
                )
            }
            // Each query result is passed through handleSuccess. emitAll keeps forwarding results
            // until the next settings value replaces this query.
            emitAll(
                queryBuilder.build().asFlow().catch {
                    databaseResponseHandler.handleException(it)
                }.map {
                    databaseResponseHandler.handleSuccess(it)
                }.defer()
            )
        }
    }

    /**
     * Removes every privilege whose key matches any given key, ignoring case. There is no try
     * block, so exceptions reach the caller, and the removed count is discarded.
     */
    fun deleteAllByKey(serverIDs: List<String>) {
        boxStore.boxFor<Privilege>().query()
            .`in`(Privilege_.key, serverIDs.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .remove()
    }

    companion object {
        val TAG = PrivilegeService::class.simpleName
    }

}
