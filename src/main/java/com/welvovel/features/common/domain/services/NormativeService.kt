/*
 * Keeps local ObjectBox Normative rows in step with the server. It creates or updates rows from
 * server DTOs, links them to their WorkoutBlock by external id, removes rows locally, and exposes
 * Flows of rows changed since the last sync. Batches of server DTOs are split by one serverId
 * query into rows to create and rows to update, and each group is stored with a single box put.
 * Database outcomes pass through databaseResponseHandler into Result<_, ErrorInformation>.
 * getChangedEntities builds a new query each time the session settings emit, using lastDataSync as
 * the cutoff.
 */
package com.welvovel.features.common.domain.services

import kotlinx.coroutines.flow.Flow
import com.example.core.serverapi.SelectDTO
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectNormativeDTO
import com.example.core.serverapi.dtos.UpsertNormativeDTO
import com.example.core.serverapi.mapping.NormativeDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutBlock_
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Normative_
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.features.common.transform
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Sync service for Normative entities: it gets box access and the dbPut, dbDelete and
 * findByExternalId helpers from AbstractDataSyncService, and converts entities to upload DTOs
 * through normativeDTOMapper.
 */
@Module
class NormativeService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val normativeDTOMapper: NormativeDTOMapper
) : AbstractDataSyncService<Normative>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
),
    ApiInsertable<SelectNormativeDTO>,
    ChangesFetchable<Normative> {

    companion object {
        private val TAG = NormativeService::class.java.name
    }

    @JvmName("upsertFromServerSelectDTO")
    fun upsertFromServer(dto: SelectDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation> {
        // The unchecked cast means a DTO of any other SelectDTO type throws ClassCastException
        // rather than returning an Err.
        return upsertFromServer(dto as SelectNormativeDTO, accountId, timestamp)
    }


    /**
     * The row is first saved as deleted, then unlinked from its block, then removed. Only the
     * dbDelete Result reaches the caller, and the Results of the dbPut calls before it are
     * ignored.
     */
    fun deleteNormativeOnDatabaseCascade(normative: Normative): Result<Boolean, ErrorInformation> {
        normative.deleted = true
        dbPut(normative)

        // A normative with no block skips the unlink, so the block save happens only when a link
        // exists.
        normative.block.target?.let {
            it.normativa.remove(normative)
            dbPut(normative.block.target)
        }

        val result = dbDelete(normative)
        // Keep the entry marked for a later retry when the removal failed
        if (result is Err) {
            normative.uncommitted = true
            dbPut(normative)
        }
        return result
    }

    /**
     * Links already stored normativa to their blocks by server id, updating both sides of the
     * relation. A DTO whose normative is not found yields handleException(IllegalStateException())
     * for that entry.
     */
    fun assignedNormativa(
        dtoList: List<SelectNormativeDTO>,
        accountId: Long
    ): Result<List<Long>, ErrorInformation> =
        dtoList.transform(accountId) { dto, accountId ->
            val normative = findByExternalId(Normative_.__INSTANCE, dto.id)

            normative?.let {
                val workoutBlock = findByExternalId(WorkoutBlock_.__INSTANCE, dto.block.id)
                workoutBlock?.normativa?.add(normative)
                normative.block.target = workoutBlock
                dbPut(workoutBlock)

                // This put is the last expression in the let block, so its Result, holding the
                // saved id, becomes the value for this DTO.
                dbPut(normative)
            } ?: databaseResponseHandler.handleException(IllegalStateException())
        }

    override fun upsertFromServer(
        dto: SelectNormativeDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {

        // For an existing row, every field except unit is overwritten from the DTO. Clearing
        // uncommitted drops the row from the uncommitted set that selectAllFlow reports.
        val entry = findByExternalId(Normative_.__INSTANCE, dto.id)?.also { entry ->
            entry.automatic = dto.automatic
            entry.key = dto.key
            entry.order = dto.order
            entry.type = dto.type
            entry.value = dto.value
            entry.deleted = dto.deleted
            entry.uncommitted = false
        } ?: run {
            // New row: the account comes from a box get by accountId. The block is linked on both
            // sides only when a WorkoutBlock with the DTO's block id exists.
            val normative = Normative(
                dto.automatic,
                dto.key,
                dto.order,
                dto.type,
                dto.unit,
                dto.value
            )
            normative.serverId = dto.id

            normative.account.target = boxStore.boxFor(Account::class.java)[accountId]
            val workoutBlock = findByExternalId(WorkoutBlock_.__INSTANCE, dto.block.id)
            normative.deleted = dto.deleted
            workoutBlock?.let {
                normative.block.target = it
                it.normativa.add(normative)
                dbPut(it)
            }

            normative
        }

        // Both the update and the create path stamp updatedAt here, and getChangedEntities filters
        // on this field.
        entry.updatedAt = timestamp
        return dbPut(entry)
    }

    override fun upsertFromServer(
        dtos: Collection<SelectNormativeDTO>,
        accountId: Long,
        timestamp: Instant
    ) = binding {

        // A single case-insensitive oneOf query on serverId finds every existing row. Example: for
        // DTO ids A, B and C, where only A is stored, B and C are created and A is updated.
        val alreadyExistingNormatives =
            box<Normative>().query(Normative_.serverId.oneOf(dtos.map { it.id.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)).build().find()
        val alreadyExistingServerIds = alreadyExistingNormatives.map { it.serverId.toString() }

        //CREATE
        dtos.filter { !alreadyExistingServerIds.contains(it.id.toString()) }.let {
            // Empty groups are skipped. Because bind() inside binding returns at the first Err, a
            // failed create means the update step never runs.
            if(it.isNotEmpty()) {
                createDatabaseEntryFromDTOs(it, accountId, timestamp).bind()
            }
        }

        //UPDATE
        dtos.filter { alreadyExistingServerIds.contains(it.id.toString()) }.let {
            if(it.isNotEmpty()) {
                updateDatabaseEntryFromDTOs(it, alreadyExistingNormatives, timestamp).bind()
            }
        }

    }

    /**
     * All entities are built in memory and written in one put. The block link is set only on the
     * normative side, and the block's normativa list is not saved here. Each DTO performs its own
     * account and block lookup.
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectNormativeDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val normativa = mutableListOf<Normative>()
        dtoList.map { dto ->
            normativa.add(Normative(
                dto.automatic,
                dto.key,
                dto.order,
                dto.type,
                dto.unit,
                dto.value
            ).apply {
                this.serverId = dto.id

                this.account.target = boxStore.boxFor(Account::class.java)[accountId]
                val workoutBlock = findByExternalId(WorkoutBlock_.__INSTANCE, dto.block.id)
                this.deleted = dto.deleted
                workoutBlock?.let {
                    this.block.target = it
                }
                this.updatedAt = timestamp
            })
        }

        // A put that throws becomes an Err through the handler rather than escaping to the caller.
        return try {
            boxStore.boxFor(Normative::class.java).put(normativa)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectNormativeDTO>,
        matchingEntryList: List<Normative>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Each existing entry takes the first DTO with an equal id. Entries with no matching DTO
        // are still included, unchanged, in the put below.
        matchingEntryList.forEach { entry ->
            val dto = dtoList.firstOrNull { dto ->
                dto.id == entry.serverId
            }

            if(dto != null) {
                entry.automatic = dto.automatic
                entry.key = dto.key
                entry.order = dto.order
                entry.type = dto.type
                entry.value = dto.value
                entry.deleted = dto.deleted
                entry.uncommitted = false

                entry.updatedAt = timestamp
            }
        }

        return try {
            boxStore.boxFor(Normative::class.java).put(matchingEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Emits a Result holding the rows whose updatedAt is later than the session's lastDataSync. If
     * ignoreWithTimestamp is given, rows stamped with exactly that instant are left out, such as
     * rows written by upsertFromServer with the same timestamp.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ) = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }.transformLatest {
            emitAll((
                if (ignoreWithTimestamp != null) {
                    boxStore.boxFor(Normative::class.java).query(
                        Normative_.updatedAt.greater(
                            it.lastDataSync
                        ).and(
                            Normative_.updatedAt.notEqual(
                                Date.from(ignoreWithTimestamp)
                            )
                        )
                    )
                } else {
                    boxStore.boxFor(Normative::class.java).query(
                        Normative_.updatedAt.greater(
                            it.lastDataSync
                        )
                    )
                }.build().asFlow()
                    .catch { databaseResponseHandler.handleException(it) }
                    .map { databaseResponseHandler.handleSuccess(it) }).defer())

        }

    fun toUpsertDTO(normative: Normative): UpsertNormativeDTO = normativeDTOMapper.toUpsertDTO(normative)

    /**
     * Removes rows by local ObjectBox id in one call. Exceptions go to handleException, and the
     * function returns Unit whatever the outcome.
     */
    fun delete(normativeIds: List<Long>) {
        try {
            boxStore.boxFor(Normative::class.java).removeByIds(normativeIds)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Matches serverId as a case-insensitive string, like the batch upsert query. There is no try
     * here, so an exception from the query or removal reaches the caller.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        box<Normative>().query(
            Normative_.serverId.oneOf(
                serverIDs.map { it.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
        ).build().remove()
    }

    /**
     * The Normative rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<Normative>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest(UncommittedNormativaFlow(this))
        .defer()
}
