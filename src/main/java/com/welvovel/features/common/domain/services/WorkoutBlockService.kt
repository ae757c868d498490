/*
 * Keeps local ObjectBox WorkoutBlock rows in step with server DTOs and with the workout items,
 * sessions and normativa linked to them. Upserts find rows by serverId and either update a few
 * fields or build a new block tied to the account, item and session. The batch upsert splits DTOs
 * into new and existing ones with a single serverId query. Writes go through handleDatabaseCall,
 * which turns exceptions into an Err through databaseResponseHandler. Deletion marks a block
 * deleted, detaches it from its item, cascades to its normativa and then removes the row.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.catch
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectWorkoutBlockDTO
import com.example.core.serverapi.dtos.UpsertWorkoutBlockDTO
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutBlock_
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutItem_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.EntityInfo
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Constructor parameters without val go to AbstractDataSyncService, and boxStore,
 * databaseResponseHandler and dataStoreManager are used below through that base class.
 */
@Module
class WorkoutBlockService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutBlockDTOMapper: WorkoutBlockDTOMapper,
    private val normativeService: NormativeService
) : AbstractDataSyncService<WorkoutBlock>(
    databaseResponseHandler = databaseResponseHandler,
    boxStore = boxStore,
    dataStoreManager = dataStoreManager,
    serverApiService = serverApiService
), ApiInsertable<SelectWorkoutBlockDTO>, ChangesFetchable<WorkoutBlock> {

    /**
     * The result comes from the base class getChanges, run against the WorkoutBlock entity info.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<WorkoutBlock>> = getChanges(WorkoutBlock_.__INSTANCE)

    // Runs a database call and wraps its outcome, turning exceptions into an error result
    private inline fun <T> handleDatabaseCall(call: () -> T): Result<T, ErrorInformation> =
        try {
            // call() runs inside the try, so an exception thrown while producing the value reaches
            // handleException instead of the caller.
            databaseResponseHandler.handleSuccess(call())
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

    // Looks up the first entity whose "serverId" property matches the given id (case-insensitive)
    private fun <E> findByServerId(entityInfo: EntityInfo<E>, serverId: UUID): E? {
        // Returns null when the entity has no property named serverId, and callers treat that the
        // same as finding no row.
        val property = entityInfo.allProperties.firstOrNull { it.name == "serverId" } ?: return null
        // The query is closed by use once findFirst returns, which frees its native resources even
        // if the lookup throws.
        return boxStore.boxFor(entityInfo.entityClass).query().apply {
            // The UUID is compared as text, so a stored "AB12…" still matches a DTO id that prints
            // as "ab12…".
            equal(property, serverId.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }.build().use { it.findFirst() }
    }

    // Builds a query for all workout blocks whose "serverId" is one of the given ids
    private fun queryByServerIds(serverIds: Array<String>): Query<WorkoutBlock>? {
        // The Query returned here is left open, so callers must close it, as both callers do with
        // use; a null result means no serverId property.
        val property = WorkoutBlock_.__INSTANCE.allProperties.firstOrNull { it.name == "serverId" } ?: return null
        return boxStore.boxFor(WorkoutBlock::class.java).query().apply {
            `in`(property, serverIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }.build()
    }

    override fun upsertFromServer(
        dto: SelectWorkoutBlockDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> =
        findByServerId(WorkoutBlock_.__INSTANCE, dto.id).let {
            // handler is the entity that gets stored. An existing row only takes order, deleted
            // and the uncommitted flag, and its account, item and session links stay as they were.
            val handler = if (it != null) {
                it.apply {
                    order = dto.order
                    deleted = dto.deleted
                    // Clearing uncommitted records that the row now matches the server copy.
                    uncommitted = false
                }
            } else {
                WorkoutBlock(dto.order).apply {
                    serverId = dto.id
                    deleted = dto.deleted
                    // Box.get returns null for an unknown accountId, which leaves the account
                    // target empty.
                    account.target = boxStore.boxFor(Account::class.java).get(accountId)
                    val itemDTO = dto.workoutItem
                    // The link is made only if a local item with the DTO's item serverId already
                    // exists; otherwise the block is stored without an item.
                    val item = itemDTO?.let { idDTO -> findByServerId(WorkoutItem_.__INSTANCE, idDTO.id) }
                    if (item != null) {
                        workoutItem.target = item
                        // The back-link is added to the item's blocks and the item is put right
                        // away, but that put's Result is not checked before the block itself is
                        // stored.
                        item.blocks.add(this)
                        handleDatabaseCall {
                            boxStore.boxFor(
                                WorkoutItem::class.java
                            ).put(item)
                        }
                    }
                    // Sessions are linked the same way as items: both sides are set and the
                    // session is put before the block.
                    val sessionDTO = dto.session
                    val session = sessionDTO?.let { idDTO -> findByServerId(WorkoutSession_.__INSTANCE, idDTO.id) }
                    if (session != null) {
                        workoutSession.target = session
                        session.workoutBlocks.add(this)
                        handleDatabaseCall {
                            boxStore.boxFor(
                                WorkoutSession::class.java
                            ).put(session)
                        }
                    }
                }
            }.apply {
                // This runs for both the updated and the new entity, so every upsert stamps the
                // caller's timestamp.
                updatedAt = timestamp
            }
            // On success the Result holds the id that put assigned or kept.
            handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).put(handler) }
        }

    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutBlockDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = binding {
        // Example: DTOs A, B and C, where only A exists locally, give an insert of B and C
        // followed by an update of A.
        val stringServerIds = dtos.map { it.id.toString() }
        // A missing serverId property gives an empty list here, so every DTO is then treated as
        // new.
        val matchingEntryList = queryByServerIds(stringServerIds.toTypedArray())?.use { it.find() } ?: emptyList()
        val matchingServerIds = matchingEntryList.map { it.serverId.toString() }
        val dtosToInsert = dtos.filter { !matchingServerIds.contains(it.id.toString()) }
        if (dtosToInsert.isNotEmpty()) {
            // bind stops the binding block on an Err, so updates are skipped once an insert has
            // failed.
            createDatabaseEntryFromDTOs(dtosToInsert, accountId, timestamp).bind()
        }
        val dtosToUpdate = dtos.filter { matchingServerIds.contains(it.id.toString()) }
        if (dtosToUpdate.isNotEmpty()) {
            updateDatabaseEntryFromDTOs(dtosToUpdate, matchingEntryList, timestamp).bind()
        }
    }

    /**
     * Unlike the single upsert, this sets relations only on the block side and puts neither items
     * nor sessions.
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutBlockDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = dtoList.map { dto ->
        WorkoutBlock(dto.order).apply {
            updatedAt = timestamp
            serverId = dto.id
            deleted = dto.deleted
            account.target = boxStore.boxFor(Account::class.java).get(accountId)
            val itemDTO = dto.workoutItem
            val item = itemDTO?.let { findByServerId(WorkoutItem_.__INSTANCE, it.id) }
            if (item != null) {
                workoutItem.target = item
            }
            val sessionDTO = dto.session
            val session = sessionDTO?.let { findByServerId(WorkoutSession_.__INSTANCE, it.id) }
            if (session != null) {
                workoutSession.target = session
            }
        }
    }.let {
        // The whole list goes in a single put, so one Result covers every new block.
        handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).put(it) }
    }

    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutBlockDTO>,
        matchingEntryList: List<WorkoutBlock>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // An entry with no matching DTO is left unchanged but still gets written by the put below.
        matchingEntryList.forEach { matchingEntry ->
            dtoList.firstOrNull { it.id == matchingEntry.serverId }?.let { dto ->
                matchingEntry.apply {
                    order = dto.order
                    deleted = dto.deleted
                    uncommitted = false
                    updatedAt = timestamp
                }
            }
        }
        // One put writes all matching entries and returns a single Result.
        return handleDatabaseCall {
            boxStore.boxFor(WorkoutBlock::class.java).put(matchingEntryList)
        }
    }

    /**
     * Moves the block from its workout item to the given session and makes every block in that
     * session point back to it.
     */
    fun addSessionToBlock(block: WorkoutBlock, session: WorkoutSession): Result<Long, ErrorInformation> {
        block.apply {
            workoutItem.target = null
            workoutSession.target = session
            block.let {
                // Comparing ids keeps the block from being added to the session's list twice.
                if(!session.workoutBlocks.map { it.id }.contains(block.id)) {
                    session.workoutBlocks.add(it)
                }
            }
            // Each block already in the session, not only this one, has its session target set
            // again.
            session.workoutBlocks.forEach {
                it.workoutSession.target = session
            }
        }
        // The session is put only after the block put succeeds; the returned Result is the
        // block's, not the session's.
        return handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).put(block) }.also {
            when(it) {
                is Ok -> {
                    handleDatabaseCall { boxStore.boxFor(WorkoutSession::class.java).put(session) }
                }
                is Err -> {}
            }
        }
    }

    /**
     * Delegates to the mapper, and a null result from it passes straight through.
     */
    fun toUpsertDTO(workoutBlock: WorkoutBlock): UpsertWorkoutBlockDTO? =
        workoutBlockDTOMapper.toUpsertDTO(workoutBlock)

    fun delete(workoutBlock: List<Long>) {
        // Exceptions become an Err inside handleDatabaseCall, and that Result is not returned to
        // the caller.
        handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).removeByIds(workoutBlock) }
    }

    fun deleteWorkoutBlockOnDatabaseCascade(workoutBlock: WorkoutBlock) : Result<Boolean, ErrorInformation> {
        workoutBlock.apply {
            // The row is flagged deleted and stored before any cascade, so the flag is saved even
            // if a later step fails.
            deleted = true
        }
        handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).put(workoutBlock) }

        workoutBlock.let {
            // Removes the block from its item's blocks and stores the item again.
            if(workoutBlock.workoutItem.target != null) {
                workoutBlock.workoutItem.target?.blocks?.remove(it)
                handleDatabaseCall {
                    val target = workoutBlock.workoutItem.target
                        ?: throw RuntimeException("Cant put a null object to the database!")
                    boxStore.boxFor(WorkoutItem::class.java).put(target)
                }
            }
        }

        workoutBlock.let {
            if(it.normativa.isNotEmpty()) {
                // Each linked normative is deleted through NormativeService, and the results of
                // those calls are not checked.
                it.normativa.forEach { normativeService.deleteNormativeOnDatabaseCascade(it) }
            }
        }

        // Box.remove yields true when a row with that id was removed, and that Boolean is the
        // value returned.
        return handleDatabaseCall {
            boxStore.boxFor(WorkoutBlock::class.java).remove(workoutBlock.id)
        }.also { remove ->
            when(remove) {
                is Ok -> { }
                is Err -> {
                    // If removal fails, the row is kept with deleted = true and flagged
                    // uncommitted.
                    workoutBlock.apply {
                        uncommitted = true
                    }
                    handleDatabaseCall { boxStore.boxFor(WorkoutBlock::class.java).put(workoutBlock) }
                }
            }
        }
    }

    fun deleteAllByServerID(serverIDs: List<UUID>) {
        // UUIDs are converted to strings because queryByServerIds matches on string values.
        val serverIdStrings = serverIDs.map { it.toString() }
        // All matching rows are removed in one query, and a null query removes nothing; use closes
        // the query afterwards.
        queryByServerIds(serverIdStrings.toTypedArray())?.use { it.remove() }
    }

    companion object {
        /**
         * TAG is the class's simple name, which Kotlin types as nullable String.
         */
        val TAG = WorkoutBlockService::class.simpleName
    }

    /**
     * The WorkoutBlock rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutBlock>> = dataStoreManager.sessionSettings
        .catch { UncommittedWorkoutBlockErrorHandler(this@WorkoutBlockService).handle(it) }
        .transformLatest(UncommittedWorkoutBlocksFlow(this))
        .defer()
}
