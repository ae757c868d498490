/*
 * Keeps locally stored WorkoutSessionRegressionModel entities in an ObjectBox store in step with
 * SelectSessionRegressionModelDTO objects from the server, and exposes local changes as a flow.
 * Server data enters through the two upsertFromServer overloads. The batch form splits DTOs by
 * whether their server id is already stored and hands them to createDatabaseEntryFromDTOs and
 * updateDatabaseEntryFromDTOs, while the single form does both jobs inline. Entities link to an
 * Account by local id and to a WorkoutSession found by its serverId. Most store calls route
 * successes through databaseResponseHandler.handleSuccess and exceptions through handleException,
 * which gives callers Result values.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectSessionRegressionModelDTO
import com.example.core.serverapi.dtos.UpsertSessionRegressionModelDTO
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRegressionModel
import com.welvovel.database.entities.WorkoutSessionRegressionModel_
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.ArrayList
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * boxStore, databaseResponseHandler, dataStoreManager and serverApiService are handed to
 * AbstractDataSyncService; only the DTO mapper is held directly by this class.
 */
@Module
class WorkoutSessionRegressionModelService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutSessionRegressionDTOMapper: WorkoutSessionRegressionDTOMapper,
) : AbstractDataSyncService<WorkoutSessionRegressionModel>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
), ApiInsertable<SelectSessionRegressionModelDTO>,
    ChangesFetchable<WorkoutSessionRegressionModel> {

    companion object {
        private val TAG = WorkoutSessionRegressionModelService::class.java.name
    }

    /**
     * Works in three steps: save the deleted flag, detach from the session and save the session,
     * then remove by id. Failures of the first two saves go to handleException but do not stop the
     * later steps. Only the removal's Result is returned, and if it is an Err the entity is saved
     * once more with uncommitted set.
     */
    fun deleteWorkoutSessionRegressionModelCascade(regression: WorkoutSessionRegressionModel): Result<Boolean, ErrorInformation> {
        // first mark the regression as deleted
        regression.deleted = true
        try {
            databaseResponseHandler.handleSuccess(
                boxStore.boxFor(WorkoutSessionRegressionModel::class).put(regression)
            )
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
        // The session is written back only when the relation has a target; a regression without a
        // session goes straight to removal.
        if (regression.workoutSession.target != null) {
            // then remove the regression from the session list
            regression.workoutSession.target?.regressions?.remove(regression)
            val session = regression.workoutSession.target
            try {
                databaseResponseHandler.handleSuccess(
                    boxStore.boxFor(WorkoutSession::class).put(
                        session ?: throw RuntimeException("Cant put a null object to the database!")
                    )
                )
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
        // finally delete the regression from the database
        val deletion: Result<Boolean, ErrorInformation> = try {
            // If handleSuccess yields null here, the removal counts as Ok(false).
            databaseResponseHandler.handleSuccess(
                boxStore.boxFor(WorkoutSessionRegressionModel::class).remove(regression.id)
            ) ?: Ok(false)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
        if (deletion is Err) {
            // keep the regression flagged as not yet synchronized when the deletion failed
            regression.uncommitted = true
            try {
                databaseResponseHandler.handleSuccess(
                    boxStore.boxFor(WorkoutSessionRegressionModel::class).put(regression)
                )
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
        return deletion
    }

    override fun upsertFromServer(
        dto: SelectSessionRegressionModelDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        // The existing entity is matched on serverId ignoring case, whereas the session lookup
        // below compares case-sensitively.
        val currentEntity = boxStore
            .boxFor(WorkoutSessionRegressionModel::class)
            .query {
                equal(
                    WorkoutSessionRegressionModel_.serverId,
                    dto.id.toString(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
            .findFirst()
        val entity = (currentEntity ?: WorkoutSessionRegressionModel(
            dto.a0,
            dto.a1,
            dto.a2,
            dto.key,
            dto.r2,
            dto.ymin ?: 0.0
        )).also {
            // For a known entity, only the numeric fields, key and deleted flag are overwritten,
            // and uncommitted is cleared; its serverId, account and session links stay as they
            // were.
            if (currentEntity != null) {
                it.a0 = dto.a0
                it.a1 = dto.a1
                it.a2 = dto.a2
                it.key = dto.key
                it.r2 = dto.r2
                it.ymin = dto.ymin ?: 0.0
                it.deleted = dto.deleted
                it.uncommitted = false
            } else {
                // A new entity also gets the server id, the account loaded by accountId and, when
                // the DTO names a session that exists locally, a two-way link to it. The session
                // is saved before the regression itself. If no session matches, the regression is
                // stored without one.
                it.deleted = dto.deleted
                it.serverId = dto.id
                it.account.target = boxStore.boxFor(Account::class).get(accountId)
                val workoutSession: IdDTO? = dto.workoutSession
                if (workoutSession != null) {
                    val session: WorkoutSession? =
                        boxStore.boxFor(WorkoutSession::class)
                            .query {
                                equal(
                                    WorkoutSession_.serverId,
                                    workoutSession.id.toString(),
                                    QueryBuilder.StringOrder.CASE_SENSITIVE
                                )
                            }
                            .findFirst()
                    if (session != null) {
                        it.workoutSession.target = session
                        session.regressions.add(it)
                        // persist the session together with the new regression
                        try {
                            databaseResponseHandler.handleSuccess(
                                boxStore.boxFor(WorkoutSession::class)
                                    .put(session)
                            )
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }
            }
            // Both paths stamp updatedAt with the caller's timestamp, which getChangedEntities
            // compares against lastDataSync.
            it.updatedAt = timestamp
        }


        // Returns the put result, the entity's local id, passed through handleSuccess.
        return try {
            databaseResponseHandler.handleSuccess(
                boxStore
                    .boxFor(WorkoutSessionRegressionModel::class)
                    .put(
                        entity
                    )
            )
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Builds one new entity per DTO and stores them all with a single put call, so one exception
     * from that call is reported for the whole batch. Unlike the single upsert, the session link
     * is set only on the regression side and the session is not saved. A DTO whose session is
     * unknown locally yields an entity with no session. The account is looked up again for every
     * DTO.
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectSessionRegressionModelDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val newEntityList = ArrayList<WorkoutSessionRegressionModel>()
        for (dto in dtoList) {
            val entity = WorkoutSessionRegressionModel(
                dto.a0,
                dto.a1,
                dto.a2,
                dto.key,
                dto.r2,
                dto.ymin ?: 0.0
            )
                .also {
                    it.updatedAt = timestamp
                    it.deleted = dto.deleted
                    it.serverId = dto.id
                    it.account.target = boxStore.boxFor(Account::class).get(accountId)
                    val workoutSession: IdDTO? = dto.workoutSession
                    if (workoutSession != null) {
                        val session: WorkoutSession? =
                            boxStore.boxFor(WorkoutSession::class)
                                .query {
                                    equal(
                                        WorkoutSession_.serverId,
                                        workoutSession.id.toString(),
                                        QueryBuilder.StringOrder.CASE_SENSITIVE
                                    )
                                }
                                .findFirst()
                        if (session != null) {
                            it.workoutSession.target = session
                        }
                    }
                }
            newEntityList.add(entity)
        }
        return try {
            boxStore
                .boxFor(WorkoutSessionRegressionModel::class)
                .put(newEntityList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Copies each DTO onto the stored entry with the same serverId; when several DTOs share an id,
     * only the first is used. Entries with no matching DTO are still written back unchanged,
     * because the whole list is saved in one put.
     */
    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectSessionRegressionModelDTO>,
        matchingEntryList: List<WorkoutSessionRegressionModel>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {

        matchingEntryList.forEach {
            val matchingDto = dtoList.firstOrNull { dto -> dto.id == it.serverId }

            if (matchingDto != null) {
                it.a0 = matchingDto.a0
                it.a1 = matchingDto.a1
                it.a2 = matchingDto.a2
                it.key = matchingDto.key
                it.r2 = matchingDto.r2
                it.ymin = matchingDto.ymin ?: 0.0
                it.deleted = matchingDto.deleted
                it.uncommitted = false
                it.updatedAt = timestamp
            }
        }
        return try {
            boxStore
                .boxFor(WorkoutSessionRegressionModel::class)
                .put(matchingEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Emits, per account, the regressions whose updatedAt is strictly greater than the
     * lastDataSync stored in session settings. For example, with lastDataSync 1000, an entity
     * stamped 1000 is left out and one stamped 1001 is included. transformLatest cancels the
     * running query flow and starts a new one whenever the settings emit, so a new lastDataSync
     * takes effect at once. Errors in either flow are passed to handleException.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<WorkoutSessionRegressionModel>> =
        dataStoreManager.sessionSettings.catch { databaseResponseHandler.handleException(it) }.transformLatest {
            val queryBuilder =
                boxStore.boxFor(WorkoutSessionRegressionModel::class)
                    .query {
                        greater(
                            WorkoutSessionRegressionModel_.updatedAt,
                            it.lastDataSync
                        )
                        equal(WorkoutSessionRegressionModel_.accountId, accountId)
                    }

            emitAll(
                queryBuilder
                    .asFlow()
                    .catch { databaseResponseHandler.handleException(it) }
                    .map {
                        databaseResponseHandler.handleSuccess(it)
                    }
                    .defer()
            )
        }

    /**
     * Delegates the conversion to the injected mapper.
     */
    fun toUpsertDTO(workoutSessionRegressionModel: WorkoutSessionRegressionModel): UpsertSessionRegressionModelDTO =
        workoutSessionRegressionDTOMapper.toUpsertDTO(workoutSessionRegressionModel)

    /**
     * Runs inside binding, so an Err from the create step ends the block and the update step is
     * skipped. Stored entries are fetched with one IN query on the DTO ids, then DTOs are split by
     * whether their id string appears among the stored serverIds. With DTOs A and B and only A
     * stored, A is updated and B is created. An empty collection leaves both lists empty and
     * yields Ok(Unit).
     */
    override fun upsertFromServer(
        dtos: Collection<SelectSessionRegressionModelDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = binding {
        val entries = boxStore
            .boxFor(WorkoutSessionRegressionModel::class)
            .query {
                `in`(
                    WorkoutSessionRegressionModel_.serverId,
                    dtos.map { dto -> dto.id.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
            .find()
        val serverIDs = entries.map { it.serverId.toString() }
        // This split compares exact strings, while the query above ignores case.
        val unknowns = dtos.filter { dto -> dto.id.toString() !in serverIDs }
        val knowns = dtos.filter { dto -> dto.id.toString() in serverIDs }
        if (unknowns.isNotEmpty()) {
            createDatabaseEntryFromDTOs(unknowns, accountId, timestamp).bind()
        }
        if (knowns.isNotEmpty()) {
            updateDatabaseEntryFromDTOs(knowns, entries, timestamp).bind()
        }
    }


    /**
     * Removes by local ids; the outcome only reaches databaseResponseHandler, and nothing is
     * returned to the caller.
     */
    fun delete(
        sessionRegressionIds: List<Long>
    ) {
        try {
            boxStore.boxFor(WorkoutSessionRegressionModel::class).removeByIds(sessionRegressionIds)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Removes every entity whose serverId matches one of the given UUIDs, ignoring case. There is
     * no try block here, so a store exception reaches the caller instead of handleException.
     */
    fun deleteAllByServerID(
        serverIDs: List<UUID>
    ) {
        boxStore
            .boxFor(WorkoutSessionRegressionModel::class)
            .query {
                `in`(
                    WorkoutSessionRegressionModel_.serverId,
                    serverIDs.map { it.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
            .remove()
    }

}
