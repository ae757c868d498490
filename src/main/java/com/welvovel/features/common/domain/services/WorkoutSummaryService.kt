/*
 * Keeps each user's per-exercise summary in the local ObjectBox store and in step with the server.
 * Reads start from the session settings flow, and transformLatest reruns the query each time the
 * settings change. Local writes set updatedAt and the uncommitted flag before dbPut, so
 * selectAllFlow and getChangedEntities can find them, and toUpsertDTO shapes them for upload.
 * Server data comes in through upsertFromServer, which clears uncommitted. Removal either
 * soft-deletes for upload or cascades to the regression models through their service and unlinks
 * the sessions.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectWorkoutSummaryDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSummaryDTO
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Exercise_
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.ModelType
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest

/**
 * The running value and trend of a user in an exercise (see [WorkoutSummary]): kept in step with
 * the sessions the user completes and with the server.
 */
@Module
class WorkoutSummaryService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutSummaryDTOMapper: WorkoutSummaryDTOMapper,
    private val workoutSummaryRegressionModelService: WorkoutSummaryRegressionModelService
) : AbstractDataSyncService<WorkoutSummary>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
), ApiInsertable<SelectWorkoutSummaryDTO>, ChangesFetchable<WorkoutSummary> {

    companion object {
        /**
         * simpleName is nullable, so TAG is a String?.
         */
        val TAG = WorkoutSummaryService::class.simpleName
    }

    /**
     * The summary of the user in the exercise, or null while there is none.
     */
    fun getWorkoutSummary(userId: Long, exerciseId: Long): Flow<WorkoutSummary?> =
        dataStoreManager.sessionSettings
            .catch { WorkoutSummaryErrorHandler(this@WorkoutSummaryService).handle(it) }
            .transformLatest { WorkoutSummaryDbSelect(this@WorkoutSummaryService, exerciseId, userId)(this, it) }

    /**
     * The account's summaries that [scopedEntity] may see and that have a session left.
     */
    fun getWorkoutSummaries(scopedEntity: LocalAccessEntity): Flow<List<WorkoutSummary>> =
        AccessibleWorkoutSummariesFlow(
            dataStoreManager.sessionSettings
                .catch { WorkoutSummaryErrorHandler(this@WorkoutSummaryService).handle(it) }
                .transformLatest { getWorkoutSummaries(this@WorkoutSummaryService, it) }
                .defer(),
            scopedEntity
        )

    /**
     * The summaries [scopedEntity] may see, of one user ([isUserEntity]) or of one exercise.
     */
    fun getWorkoutSummariesForEntity(
        scopedEntity: LocalAccessEntity,
        entityId: Long,
        isUserEntity: Boolean
    ): Flow<List<WorkoutSummary>?> =
        EntityWorkoutSummariesFlow(getWorkoutSummaries(scopedEntity), isUserEntity, entityId)

    /**
     * Builds a new summary linked to user, exercise, account (null leaves that link empty) and its
     * first session, and stores it. Value and trend stay 0.0 until update runs.
     */
    fun createWorkoutSummaryOnDatabase(
        workoutSession: WorkoutSession,
        user: User,
        exercise: Exercise,
        account: Account?
    ): Result<Long, ErrorInformation> {
        val workoutSummary = WorkoutSummary().also {
            it.serverId = UUID.randomUUID()
            // Flagged uncommitted so the new summary is picked up for upload.
            it.uncommitted = true
            it.user.target = user
            it.exercise.target = exercise
            it.account.target = account
            it.workoutSessions.add(workoutSession)
        }
        // Returns the stored id, or the Err from dbPut.
        return dbPut(workoutSummary)
    }

    /**
     * Adds the session to the summary of the user in the exercise and marks that summary changed.
     */
    suspend fun updateWorkoutSummaryOnDatabase(
        workoutSession: WorkoutSession,
        user: User,
        exercise: Exercise
    ): Result<Long, ErrorInformation> {
        // first() suspends for the first emission of the settings-driven flow and takes only that
        // value.
        val workoutSummary = getWorkoutSummary(user.id, exercise.id).first()
            ?: return databaseResponseHandler.handleException(IllegalStateException("No summary for this user and exercise"))
        // The check keeps a repeated call for the same session from listing it twice.
        if (!workoutSummary.workoutSessions.contains(workoutSession)) {
            workoutSummary.workoutSessions.add(workoutSession)
        }
        // The session side is set as well, so both ends of the link agree before the put.
        workoutSession.workoutSummary.target = workoutSummary
        workoutSummary.updatedAt = Instant.now()
        workoutSummary.uncommitted = true
        return dbPut(workoutSummary)
    }

    /**
     * Recalculates the summary from its latest completed session: value, trend and the velocity
     * model.
     */
    fun update(
        workoutSummary: WorkoutSummary,
        context: WorkoutSessionService,
        uncommitted: Boolean = false
    ): Result<Long, ErrorInformation> {
        // Sessions are sorted by created, so lastOrNull is the newest completed one. With none,
        // value and trend keep their old numbers, but updatedAt is still refreshed and saved.
        workoutSummary.sortedSessionsCompleted().lastOrNull()?.let { session ->
            workoutSummary.value = session.valueDisplay()
            workoutSummary.trend = session.trend
            // Only the velocity model is carried over; a session without one leaves the summary's
            // models as they are.
            session.model(ModelType.Velocity.key)?.let { sessionModel ->
                val model = workoutSummary.regressions.find { it.key == sessionModel.key }
                    ?: WorkoutSummaryRegressionModel(key = sessionModel.key).also {
                        // A new model gets its own serverId, the summary's account and a link both
                        // ways, so the next update finds it by key.
                        it.serverId = UUID.randomUUID()
                        it.account.target = workoutSummary.account.target
                        it.summary.target = workoutSummary
                        workoutSummary.regressions.add(it)
                    }
                model.a0 = sessionModel.a0
                model.a1 = sessionModel.a1
                model.r2 = sessionModel.r2
                model.ymin = sessionModel.ymin
                model.updatedAt = Instant.now()
                // The flag is only raised here, never cleared, so a model already waiting for
                // upload stays flagged.
                if (uncommitted) model.uncommitted = true
                // The model's put result is not returned; the caller sees only the summary's.
                dbPut(model)
            }
        }
        workoutSummary.updatedAt = Instant.now()
        if (uncommitted) workoutSummary.uncommitted = true
        return dbPut(workoutSummary)
    }

    /**
     * Marks the summary deleted and uncommitted, so the next commit removes it on the server.
     */
    fun softDeleteWorkoutSummary(workoutSummary: WorkoutSummary): Result<Long, ErrorInformation> {
        workoutSummary.deleted = true
        workoutSummary.uncommitted = true
        workoutSummary.updatedAt = Instant.now()
        return dbPut(workoutSummary)
    }

    /**
     * Cascade order: mark deleted, delete each regression model through its service, detach every
     * session, then remove the summary itself.
     */
    fun deleteWorkoutSummaryOnDatabaseCascade(workoutSummary: WorkoutSummary): Result<Boolean, ErrorInformation> {
        // Stored as deleted first, so a failed removal still leaves it marked.
        workoutSummary.deleted = true
        dbPut(workoutSummary)

        // toList copies the relation first, so the cascade may change it while it is being walked.
        workoutSummary.regressions.toList().forEach {
            workoutSummaryRegressionModelService.deleteWorkoutSummaryRegressionModelCascade(it)
        }
        // Each session is stored with an empty summary link, so none points at the removed row.
        workoutSummary.workoutSessions.toList().forEach { session ->
            session.workoutSummary.target = null
            dbPut(session)
        }

        val result = dbDelete(workoutSummary)
        // Kept for a later retry when the removal failed.
        if (result is Err) {
            workoutSummary.uncommitted = true
            dbPut(workoutSummary)
        }
        return result
    }

    /**
     * The summaries still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutSummary>> = dataStoreManager.sessionSettings
        .catch { WorkoutSummaryErrorHandler(this@WorkoutSummaryService).handle(it) }
        .transformLatest { UncommittedSummaryFlow(this@WorkoutSummaryService).collectInto(this, it) }
        .defer()

    /**
     * A summary already known by the DTO's id takes the server's value, trend, threshold and
     * deleted flag and loses its uncommitted mark; otherwise a new one is built from the DTO.
     * Either way updatedAt becomes the server timestamp.
     */
    override fun upsertFromServer(
        dto: SelectWorkoutSummaryDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val entry = findByExternalId(WorkoutSummary_.__INSTANCE, dto.id)?.also {
            it.value = dto.value
            it.trend = dto.trend
            it.distanceThreshold = dto.distanceThreshold
            it.deleted = dto.deleted
            it.uncommitted = false
        } ?: dto.toEntity(accountId)
        entry.updatedAt = timestamp
        return dbPut(entry)
    }

    /**
     * Inside binding, a bind on an Err ends the block and that Err is the result. New rows are put
     * before existing ones, so a failing update still leaves the new rows stored.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutSummaryDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = binding {
        val existing = findAllByServerIdIn(WorkoutSummary_.__INSTANCE, dtos.map { it.id })
        // Server ids are compared as strings; a DTO whose id matches no stored serverId falls into
        // the create batch below.
        val existingServerIds = existing.map { it.serverId.toString() }

        //CREATE
        dtos.filter { !existingServerIds.contains(it.id.toString()) }.let { newDtos ->
            if (newDtos.isNotEmpty()) {
                // All new entries go in one put.
                dbPut(newDtos.map { dto -> dto.toEntity(accountId).also { it.updatedAt = timestamp } }).bind()
            }
        }

        //UPDATE
        existing.forEach { entry ->
            dtos.firstOrNull { it.id == entry.serverId }?.let { dto ->
                entry.value = dto.value
                entry.trend = dto.trend
                entry.distanceThreshold = dto.distanceThreshold
                entry.deleted = dto.deleted
                entry.uncommitted = false
                entry.updatedAt = timestamp
            }
        }
        // The matched entries are written back in one put; with none found, no put runs.
        if (existing.isNotEmpty()) {
            dbPut(existing).bind()
        }
    }

    /**
     * Builds an unsaved summary from a DTO. The account is looked up by local id, and user and
     * exercise by their server ids; a DTO without a user or exercise leaves that link empty.
     */
    private fun SelectWorkoutSummaryDTO.toEntity(accountId: Long): WorkoutSummary =
        WorkoutSummary(value, trend, distanceThreshold).also { summary ->
            summary.serverId = id
            summary.deleted = deleted
            summary.account.target = box<Account>().get(accountId)
            user?.let { summary.user.target = findByExternalId(User_.__INSTANCE, it.id) }
            exercise?.let { summary.exercise.target = findByExternalId(Exercise_.__INSTANCE, it.id) }
        }

    /**
     * Each settings emission restarts the query; ignoreWithTimestamp is handed to the shared
     * helper together with the summary entity info.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<WorkoutSummary>> = dataStoreManager.sessionSettings
        .catch { WorkoutSummaryErrorHandler(this@WorkoutSummaryService).handle(it) }
        .transformLatest { getChangedEntities(this@WorkoutSummaryService, it, ignoreWithTimestamp, WorkoutSummary_.__INSTANCE) }

    /**
     * The mapper does the conversion to the upload DTO.
     */
    fun toUpsertDTO(workoutSummary: WorkoutSummary): UpsertWorkoutSummaryDTO =
        workoutSummaryDTOMapper.toUpsertDTO(workoutSummary)

    /**
     * Matches server ids ignoring case; an empty list removes nothing.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        // The ids are matched as strings and the matches are removed outright from the box, with
        // no soft delete and no cascade to regression models or sessions.
        box<WorkoutSummary>().query(
            WorkoutSummary_.serverId.oneOf(
                serverIDs.map { it.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
        ).build().remove()
    }
}
