/*
 * Keeps locally stored Role entities in line with role data from the server and reads them back by
 * key. Server DTOs come in through upsertFromServer, where the batch form looks up stored roles by
 * key, creates entities for unknown keys and overwrites fields on known ones. Each stage returns a
 * Result, and the binding block stops at the first failed write. getRole swaps the stored name for
 * a translation from MessageService. getChangedEntities passes change tracking to getChanges with
 * Role's entity info.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.RoleDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.License
import com.welvovel.database.entities.License_
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.Role_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@Module
class RoleService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val messageService: MessageService
) : AbstractManagementSyncService<Role>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
),
    ChangesFetchable<Role>, ApiInsertable<RoleDTO> {


    /**
     * A null or empty lookup result becomes an empty list, so callers never receive null.
     */
    fun getRolesByKey(roles: List<String>): List<Role> =
        box<Role>().get(Role_.key, roles).let { if (it.isNullOrEmpty()) emptyList() else it }

    /**
     * Each entry is matched against Role_.key, and mapNotNull drops entries with no match, so
     * three keys with one unknown yield two roles.
     */
    fun getRolesByName(roles: List<String>): List<Role> = roles.mapNotNull {
        box<Role>().get(Role_.key, it)
    }

    fun getRole(roleKey: String): Role {
        val item = box<Role>().get(Role_.key, roleKey)
        if (item != null) {
            item.apply {
                // The name is replaced on the fetched entity object itself with the content of its
                // translation.
                name = messageService.getTranslation(name).content
            }
        }
        // A missing key throws IllegalStateException instead of returning null.
        return item ?: throw IllegalStateException("No role present for this key $roleKey!")
    }

    /**
     * An existing role gets order, deleted, key and minimum app versions from the DTO but keeps
     * its name and licenses. A new role takes its name from the DTO, and its licenses are linked
     * by key. Either way the result of dbPut is returned.
     */
    override fun upsertFromServer(
        dto: RoleDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val entry = box<Role>().get(Role_.key, dto.key)
        return if (entry != null) {
            entry.apply {
                order = dto.order
                deleted = dto.deleted
                key = dto.key
                minAppVersionAndroid = dto.minAppVersionAndroid
                minAppVersionIos = dto.minAppVersionIos
                deleted = dto.deleted
            }
            dbPut(entry)
        } else {
            val role = Role(
                dto.key,
                dto.name,
                dto.order,
                dto.minAppVersionIos,
                dto.minAppVersionAndroid,
            ).apply { deleted = dto.deleted }
            role.licenses.addAll(
                boxStore.boxFor(License::class.java).get(
                    License_.key,
                    dto.licenses.map { it.key })
            )
            dbPut(role)
        }
    }

    override fun upsertFromServer(
        dtos: Collection<RoleDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = binding {
        // The keys of stored matches split the DTOs into two groups: with DTOs a, b and c and only
        // a stored, b and c are created and a is updated.
        val matchingOfflineEntryList = box<Role>().get(Role_.key, dtos.map { it.key }) ?: emptyList()
        val offlineServerIDs = matchingOfflineEntryList.map(Role::key)
        val offlineServerIDsAndDTOsPairs =
            dtos.filter { it.key !in offlineServerIDs }.toList()

        if (offlineServerIDsAndDTOsPairs.isNotEmpty()) {
            // bind() ends the binding block on a failed create, so the update step is then
            // skipped.
            createDatabaseEntryFromDTOs(offlineServerIDsAndDTOsPairs, accountId, timestamp).bind()
        }

        val serverIDsAndDTOsPairs = dtos.filter { x ->
            x.key in offlineServerIDs
        }.toList()

        if (serverIDsAndDTOsPairs.isNotEmpty()) {
            updateDatabaseEntryFromDTOs(
                serverIDsAndDTOsPairs,
                matchingOfflineEntryList,
                timestamp
            ).bind()
        }
    }

    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<RoleDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = dbPut(dtoList.map { dto ->
        Role(
            dto.key,
            dto.name,
            dto.order,
            dto.minAppVersionIos,
            dto.minAppVersionAndroid,
        ).apply {
            deleted = dto.deleted
            // Licenses are linked by looking up the DTO's license keys in the License box, and
            // updatedAt records the sync timestamp.
            licenses.addAll(boxStore.boxFor(License::class.java).get(License_.key, dto.licenses.map { it.key }))
            updatedAt = timestamp
        }
    })

    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<RoleDTO>,
        matchingEntryList: List<Role>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Each stored role is paired with its DTO by key, and the whole list is then written in
        // one dbPut call.
        matchingEntryList.forEach { role ->
            dtoList.find { it.key == role.key }?.let { dto ->
                role.apply {
                    order = dto.order
                    deleted = dto.deleted
                    key = dto.key
                    minAppVersionAndroid = dto.minAppVersionAndroid
                    minAppVersionIos = dto.minAppVersionIos
                    deleted = dto.deleted
                    updatedAt = timestamp
                }
            }
        }
        return dbPut(matchingEntryList)
    }

    /**
     * lastUpdate, accountId and ignoreWithTimestamp are not passed on, so the result depends only
     * on getChanges for Role_.__INSTANCE.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<Role>> = getChanges(entityInfo = Role_.__INSTANCE)

    fun deleteAllByKey(serverIDs: List<String>) {
        // Removes every role whose key matches any given ID, ignoring case.
        boxStore.boxFor(Role::class.java).query {
            `in`(Role_.key, serverIDs.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }
            .remove()
    }

    companion object {
        val TAG = RoleService::class.simpleName
    }
}
