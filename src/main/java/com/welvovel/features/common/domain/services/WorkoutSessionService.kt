package com.welvovel.features.common.domain.services

import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.catch
import com.example.core.serverapi.SelectDTO
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectWorkoutSessionDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSessionDTO
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.coach.Coach
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.features.common.coaching.CORepMetric
import com.welvovel.features.common.coaching.Coaching
import com.welvovel.features.common.workoutHandler.SetSchemeFlyWheel
import com.welvovel.features.common.workoutHandler.SetSchemeJump
import com.welvovel.features.common.workoutHandler.SetSchemeStrength
import com.welvovel.resources.common.ErrorInformation

import dagger.Module

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.time.Instant
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/***
 * Service class for managing WorkoutSessions
 * Provides CRD Operations
 */
@Module
class WorkoutSessionService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutSessionDTOMapper: WorkoutSessionDTOMapper,
    private val workoutSummaryService: WorkoutSummaryService,
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionRegressionModelService: WorkoutSessionRegressionModelService,
    private val accountService: AccountService
) : AbstractDataSyncService<WorkoutSession>(databaseResponseHandler, boxStore, dataStoreManager, serverApiService),
    ApiInsertable<SelectWorkoutSessionDTO>,
    ChangesFetchable<WorkoutSession> {

    @JvmName("upsertFromServerSelectDTO")

    fun upsertFromServer(
        dto: SelectDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long?, ErrorInformation> =
        upsertFromServer(
            dto as SelectWorkoutSessionDTO,
            accountId,
            timestamp
        )

    /**
     * Transforms updated local entity to UpsertDTO
     *
     * @param workoutSession the current version of the entity
     *
     * @return Dto containing cumulative entity changes
     */
    fun toUpsertDTO(workoutSession: WorkoutSession): UpsertWorkoutSessionDTO =
        workoutSessionDTOMapper.toUpsertDTO(
            workoutSession
        )

    /**
     * Gets WorkoutSession by UUID
     *
     * @param sessionUUID UUID of the WorkoutSession
     *
     * @return WorkoutSession if found, else null. Throws RuntimeException if no UUID is given
     */
    fun getWorkoutSessionByUUID(sessionUUID: UUID?): WorkoutSession? =
        boxStore.boxFor(WorkoutSession::class.java)
            .query()
            .equal(
                WorkoutSession_.serverId,
                (sessionUUID
                    ?: throw RuntimeException("Couldn't find workoutSession in database. Missing serverId by workoutSession")).toString(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            .build()
            .findFirst()

    /**
     * Gets workout session with its workout items by id
     *
     * @param id id of the workout session
     *
     * @return workout session if found, else null
     */
    fun getWorkoutSessionWithWorkoutItemsById(id: Long): WorkoutSession? =
        boxStore.boxFor(WorkoutSession::class.java)
            .query()
            .equal(WorkoutSession_.id, id)
            .build()
            .findFirst()

    /**
     * Gets workout session by id
     *
     * @param id id of the workout session
     *
     * @return workout session if found, else null
     */
    fun getWorkoutSessionById(id: Long): WorkoutSession? =
        boxStore.boxFor(WorkoutSession::class.java)
            .query()
            .equal(WorkoutSession_.id, id)
            .build()
            .findFirst()

    /**
    * Gets Flow workout session  associated given id
    *
    * @param [id] workout session id
    *
    * @return [Flow<WorkoutSession?>] workout session
    */
    fun getFlowWorkoutSessionById(id: Long): Flow<WorkoutSession?> =
        flowOf(
            boxStore.boxFor(WorkoutSession::class.java)
                .query()
                .equal(WorkoutSession_.id, id)
                .build()
                .findFirst()
        )

    /**
     * Gets completed sets from workout summary between specified dates
     *
     * @param workoutSummary workoutSummary where the sets belong
     * @param from start date of query
     * @param endDate end date of query
     * @return a Flow containing the completed sets
     */
    fun getCompletedSetsBySummaryAndDate(
        workoutSummary: WorkoutSummary,
        from: Instant,
        endDate: Instant
    ): Flow<List<WorkoutSessionSet>> {
        // The bounds are converted to Date because the created property is queried as a date.
        val start = Date.from(from)
        val end = Date.from(endDate)
        return CompletedSetsMappedFlow(
            dataStoreManager.sessionSettings
                .catch { databaseResponseHandler.handleException(it) }
                .transformLatest { collectCompletedSetsSelectAll(start, end, workoutSummary, this, it) }
                .defer()
        )
    }

    /**
     * Retrieves the workout sessions for the specified users and exercises within a given date range.
     *
     * @param users A list of users for whom the workout sessions are to be retrieved.
     * @param exercises A list of exercises that should be included in the search.
     * @param from The start date of the date range.
     * @param endDate The end date of the date range.
     *
     * @return A Flow object emitting the list of matching WorkoutSession data asynchronously.
     */
    fun getSessionsByUsersAndExercisesAndDate(
        users: List<User>,
        exercises: List<Exercise>,
        from: Instant,
        endDate: Instant
    ): Flow<List<WorkoutSession>> {
        val start = Date.from(from)
        val end = Date.from(endDate)
        // A session matches only if its summary's exercise is in the list and its user, or a user
        // assigned to one of them, is in the list; an empty exercise list matches nothing.
        return dataStoreManager.sessionSettings
            .catch { handleSessionsError(it) }
            .transformLatest { emitAll(sessionsByUsersAndExercisesAndDateQuery(it, start, end, exercises, users)) }
            .defer()
            .map { sessions ->
                sessions.sortedBy { it.created }
            }
    }

    /**
     * Retrieves the workout sessions that are scoped by the given entity.
     * This function returns a Flow object emitting the list of matching WorkoutSession data.
     *
     * @param scopedEntity The entity by which the workout sessions are scoped.
     *
     * @return A Flow object emitting the list of matching WorkoutSession data asynchronously.
     */
    fun getScopedSessions(
        scopedEntity: LocalAccessEntity
    ): Flow<List<WorkoutSession>> =
        ScopedSessionsMapFlow(
            dataStoreManager.sessionSettings
                .catch { scopedSessionsErrorHandler(it) }
                .transformLatest {
                    // User scope follows the summary's user, the users assigned to them and the
                    // members of their teams, while a group scope follows the group's members.
                    when (scopedEntity) {
                        is User -> collectScopedSessionsSelectAll(scopedEntity, this, it)
                        else -> ScopedSessionsBuilder(this@WorkoutSessionService, scopedEntity)(this, it)
                    }
                }
                .defer()
        )

    fun getSessionsForUser(
        user: User
    ): Flow<List<WorkoutSession>> =
        dataStoreManager.sessionSettings
            .catch { handleSessionsError(it) }
            .transformLatest { emitAll(sessionsForUserQuery(it, user)) }
            .defer()
            .map { sessions ->
                sessions.sortedBy { it.created }
            }

    /**
     * Creates WorkoutSession on database
     *
     * @param workoutItem WorkoutItem for which session will be created
     * @param user athlete for whom the session will be created
     * @param coach coach who creates the session
     * @param account account associated to the session
     *
     * @return OK Response if creation is successful, contains new Id. Error Response if creation is not successful
     */
    suspend fun createWorkoutSessionsOnDatabase(
        workoutItem: WorkoutItem,
        user: User,
        coach: Coach,
        account: Account
    ): Result<Long?, ErrorInformation> {
        // If the workout was derived from another workout, the source workout's id is stored;
        // otherwise the workout's own serverId is stored. The cast throws if the item has no
        // workout target.
        val session = WorkoutSession(
            state = SessionState.Active.value,
            created = workoutItem.createdAt,
            order = workoutItem.order.toInt(),
            goal = workoutItem.goal,
            workoutId = if ((workoutItem.workout.target as Workout).derivedFrom !== null) (workoutItem.workout.target as Workout).derivedFrom else (workoutItem.workout.target as Workout).serverId,
            note = workoutItem.note,
        )
        // A fresh UUID is assigned locally, and it is the key used to match this session against
        // server records later.
        session.serverId = UUID.randomUUID()
        session.workoutItem.target = workoutItem
        session.account.target = account
        session.createdAt = workoutItem.createdAt
        // The session must be stored before it is added to the item, so it has an id when the
        // relation is written.
        val resultInsert = dbPut(session)
        if (resultInsert !is Ok<*>) return resultInsert

        workoutItem.sessions.add(session)
        val resultUpdate = dbPut(workoutItem)
        // When the item update fails its result is returned, so the caller does not receive the
        // new session id as a success.
        if (resultUpdate !is Ok<*>) return resultUpdate

        // Without an exercise there is no summary to attach to. The session is deleted again, yet
        // the earlier insert result is still returned.
        if (workoutItem.exercise.target === null) {
            deleteWorkoutSessionFromDatabaseCascade(
                workoutSession = session
            )
            return resultInsert
        }

        // The summary is looked up per user and exercise; a missing summary is created below.
        val workoutSummary = this.workoutSummaryService.getWorkoutSummary(
            user.id,
            (workoutItem.exercise.target as Exercise).id
        )
            .first()

        if (workoutSummary != null) {
            workoutSummaryService.updateWorkoutSummaryOnDatabase(
                workoutSession = session,
                user = user,
                exercise = workoutItem.exercise.target as Exercise
            )
        } else {
            val resultSummaryInsert = workoutSummaryService.createWorkoutSummaryOnDatabase(
                workoutSession = session,
                user = user,
                exercise = workoutItem.exercise.target as Exercise,
                account = account,
            )
            if (resultSummaryInsert is Ok) {
                // The summary id is linked only when the summary insert succeeded; otherwise the
                // session stays without a summary.
                session.workoutSummary.setTargetId(resultSummaryInsert.value!!)
            }
        }
        update(session)
        // Template sets depend on the summary link set above, because the exercise definition is
        // read through the summary.
        updateTemplateSets(
            session = session,
            coach = coach,
        )

        // Persist the session
        dbPut(session)

        return resultInsert
    }

    /**
     * updates a WorkoutSession on database
     *
     * @param workoutSession workoutSession to be updated
     * @param setChangesToUncommitted changes made to a set will set uncommitted to true
     */
    suspend fun update(
        workoutSession: WorkoutSession,
        setChangesToUncommitted: Boolean = false
    ) {
        // Advice sets are excluded, so the remaining sets are numbered 1..n in sorted order. For
        // example, sets ordered 2, 5 and 7 with no Advice among them become 1, 2 and 3. Every
        // remaining set is written back, even if its order did not change.
        val sortedSets = workoutSession
            .sortedSets()
            .filterNot { it.state == SetState.Advice.value }
            .let {
                System.currentTimeMillis()
                // renumber the remaining sets starting at 1
                it.forEachIndexed { index, set ->
                    if (set.order != index + 1) {
                        set.order = index + 1
                    }
                    workoutSessionSetService.update(
                        set = set
                    )
                }
                it
            }

        // This branch runs only when no set is completed, at least one set exists and an Advice
        // set is present. It deletes the first Advice set and removes it from the relation.
        if (workoutSession.sortedSets(listOf(SetState.Completed)).isEmpty() &&
            workoutSession.sets.isNotEmpty() &&
            workoutSession.sortedSets(listOf(SetState.Advice)).isNotEmpty()
        ) {
            // The same Advice set is deleted on the database and removed from the relation.
            workoutSession.sortedSets(listOf(SetState.Advice)).let {
                if (!it.isEmpty()) {
                    workoutSessionSetService.deleteSetOnDatabaseCascade(
                        it.first()
                    )
                    workoutSession.sets.remove(it.first())
                }
            }

        }

        val exerciseDef = workoutSession.workoutSummary.target?.exercise?.target?.definition()
        exerciseDef?.let {
            when (exerciseDef.exerciseType) {
                ExerciseCategory.ExerciseType.Weightlifting, ExerciseCategory.ExerciseType.Strength -> {
                    when (exerciseDef.equipmentType) {
                        ExerciseTag.EquipmentType.Flywheel -> {
                            // For flywheel exercises the session value is the highest force over
                            // reps that are not deleted. If no such rep exists, the value is left
                            // unchanged.
                            workoutSession.flatMapReps()
                                .filter { !it.deleted }
                                .map { it.force() }
                                .maxOrNull()
                                .let {
                                    if (it != null)
                                        if (workoutSession.value != it) workoutSession.value = it
                                }

                            val trend = Coaching(this)
                                .trend(workoutSession, true, 5)
                            if (workoutSession.trend == trend) {
                                workoutSession.trend = workoutSession.trend
                            } else {
                                workoutSession.trend = trend
                            }

                        }

                        else -> {
                            val velocityProfile =
                                Coaching(this)
                                    .getVelocityProfile(workoutSession, CORepMetric.AverageVelocity)
                            val rm1Model = workoutSession.getOrCreateModel(
                                "velocity"
                            )

                            // NaN coefficients from the velocity profile never overwrite the
                            // stored model values, so a failed fit keeps the previous a0, a1, R2
                            // and ymin.
                            if (velocityProfile.cA0 != rm1Model.a0 && !velocityProfile.cA0.isNaN()) rm1Model.a0 = velocityProfile.cA0
                            if (velocityProfile.cA1 != rm1Model.a1 && !velocityProfile.cA1.isNaN()) rm1Model.a1 = velocityProfile.cA1
                            if (velocityProfile.r2 != rm1Model.r2 && !velocityProfile.r2.isNaN()) rm1Model.r2 = velocityProfile.r2
                            if (velocityProfile.mvt != rm1Model.ymin && !velocityProfile.mvt.isNaN()) rm1Model.ymin = velocityProfile.mvt
                            // The session value takes rm1 only when it is not NaN, like the model
                            // fields above.
                            if (workoutSession.value != velocityProfile.rm1 && !velocityProfile.rm1.isNaN()) workoutSession.value = velocityProfile.rm1

                            val trend = Coaching(this)
                                .trend(workoutSession, true, 5)
                            if (workoutSession.trend != trend) {
                                workoutSession.trend = trend
                            }

                            // The RIR update runs on the renumbered, non-Advice sets that were
                            // collected before the Advice cleanup above.
                            sortedSets
                                .forEach { setItem ->
                                    workoutSessionSetService.updateRir(
                                        setItem,
                                        this
                                    )
                                }
                            // The regression model is marked uncommitted only when the caller asks
                            // for it, as recalculateChanged does.
                            if (setChangesToUncommitted) {
                                rm1Model.uncommitted = true
                            }
                            dbPut(rm1Model)
                        }
                    }
                }

                ExerciseCategory.ExerciseType.Jump, ExerciseCategory.ExerciseType.JumpDrop, ExerciseCategory.ExerciseType.JumpCounter -> {
                    // For jump exercises the session value is the greatest distance over reps that
                    // are not deleted. If no such rep exists, the value is left unchanged.
                    workoutSession.flatMapReps()
                        .filter { !it.deleted }
                        .map { it.distance }
                        .maxOrNull()
                        .let {
                            if (it != null)
                                if (workoutSession.value != it) workoutSession.value = it
                        }

                    val trend = Coaching(this)
                        .trend(workoutSession, true, 5)
                    if (workoutSession.trend == trend) {
                        workoutSession.trend = workoutSession.trend
                    } else {
                        workoutSession.trend = trend
                    }

                }

                else -> {}
            }

        }
        if (setChangesToUncommitted) {
            workoutSession.uncommitted = true
        }
        dbPut(workoutSession)
    }

    /**
     * recalculates changed WorkoutSessions and their summaries on database
     *
     * @param sessions list of workoutSessions to recalculate
     */
    suspend fun recalculateChanged(
        sessions: List<WorkoutSession>,
    ) {
        // Sessions are grouped by their summary. For each summary, every completed session created
        // at or after the earliest changed session is recalculated, then the summary itself is
        // recalculated.
        sessions.mapNotNull {
            it.workoutSummary.target
        }
            .toSet()
            .onEach { workoutSummary ->
                sessions
                    .filter { workoutSession ->
                        workoutSession.workoutSummary.target == workoutSummary
                    }
                    .minByOrNull { it.created }
                    ?.created
                    ?.let { earliestCreated ->
                        workoutSummary
                            .sortedSessionsCompleted()
                            .filter { it.created >= earliestCreated }
                            .onEach { workoutSession ->
                                this.update(
                                    workoutSession = workoutSession,
                                    setChangesToUncommitted = true
                                )
                            }
                        // Sessions without a summary are skipped above, so the summary is never
                        // null here.
                        workoutSummaryService.update(
                            workoutSummary = workoutSummary!!,
                            context = this,
                            uncommitted = true
                        )
                    }
            }
    }

    /**
     * updates a WorkoutSession on database
     *
     * @param workoutSession workoutSession to be updated
     * @param workoutItem workoutItem item to update
     */
    suspend fun updateWorkoutSessionOnDatabase(
        workoutSession: WorkoutSession,
        workoutItem: WorkoutItem,
        user: User,
        coach: Coach
    ) {
        workoutSession.updatedAt = Instant.now()
        workoutSession.order = workoutItem.order.toInt()
        if ((workoutItem.exercise.target) != null) {
            workoutSummaryService.updateWorkoutSummaryOnDatabase(
                workoutSession = workoutSession,
                user = user,
                exercise = (workoutItem.exercise.target) as Exercise
            )
            update(
                workoutSession
            )
            updateTemplateSets(
                session = workoutSession,
                coach = coach
            )
        }
        dbPut(workoutSession)
    }

    /**
     * updates Template Sets of a WorkoutSession on database
     *
     * @param session workoutSession with sets
     * @param rm1Entered can be supplied to update Template sets
     */
    suspend fun updateTemplateSets(
        session: WorkoutSession,
        rm1Entered: Double? = null,
        coach: Coach
    ) {
        // The account and the unit system both come from the current session settings, not from
        // the session passed in.
        val account = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()
        val units = dataStoreManager.sessionSettings.first().metricUnitSystem
        // Without a summary or exercise, no template sets are changed, but the session is still
        // persisted below.
        val exerciseDef = session.workoutSummary.target?.exercise?.target?.definition()
        exerciseDef?.let {
            when (exerciseDef.exerciseType) {
                ExerciseCategory.ExerciseType.Weightlifting, ExerciseCategory.ExerciseType.Strength -> {
                    when (exerciseDef.equipmentType) {
                        ExerciseTag.EquipmentType.Flywheel -> {
                            val setSchemeFlyWheel = SetSchemeFlyWheel(
                                workoutSessionSetService = workoutSessionSetService
                            )
                            setSchemeFlyWheel.updateTemplateSets(
                                session = session,
                                rm1Entered = rm1Entered
                            )
                        }

                        else -> {
                            val setSchemeStrength = SetSchemeStrength(
                                workoutSessionSetService = workoutSessionSetService,
                                workoutSessionService = this
                            )
                            setSchemeStrength.updateTemplateSets(
                                session = session,
                                rm1Entered = rm1Entered,
                                coach = coach,
                                account = account!!,
                                isMetricUnitSystem = units
                            )
                        }
                    }
                }

                ExerciseCategory.ExerciseType.Jump, ExerciseCategory.ExerciseType.JumpDrop, ExerciseCategory.ExerciseType.JumpCounter -> {
                    val setSchemeJump = SetSchemeJump(
                        workoutSessionSetService = workoutSessionSetService
                    )
                    setSchemeJump.updateTemplateSets(
                        session = session,
                        rm1Entered = rm1Entered
                    )
                }

                else -> {}
            }

        }

        // Persist the session
        dbPut(session)
    }

    /**
     * Every set that is Active, Advice or Template is deleted on the database and removed from the
     * relation; completed sets are kept.
     */
    fun removeTemplates(session: WorkoutSession) {
        session.sortedSets(listOf(SetState.Active, SetState.Advice, SetState.Template)).forEach {
            workoutSessionSetService.deleteSetOnDatabaseCascade(it)
            session.sets.remove(it)
        }
    }

    /**
     * Soft deletes a workout session from the database.
     *
     * This method marks the provided `session` and its associated entities as deleted
     * without actually removing them from the database. It updates related entities such as
     * workout summary, workout item, and workout blocks. If successful, it also updates the
     * workout summary.
     *
     * @param session The workout session to be soft deleted.
     * @return Result<Long?, ErrorInformation> Result of the operation, containing the ID of
     *         the soft-deleted session or an error information object if the deletion fails.
     */
    suspend fun softDeleteWorkoutSession(
        session: WorkoutSession,
    ): Result<Long?, ErrorInformation> {
        // The session, its sets and its regressions are only flagged as deleted and uncommitted,
        // so the sync can send the deletion later.
        session.deleted = true
        session.uncommitted = true
        workoutSessionSetService.softDeleteSets(session.sets)
        session.regressions.forEach {
            it.deleted = true
            it.uncommitted = true
        }
        val workoutSummary = session.workoutSummary.target
        // The session leaves the summary before the remaining sessions are recalculated, so it no
        // longer counts toward them.
        workoutSummary?.workoutSessions?.remove(session)
        workoutSummary?.uncommitted = true
        if (workoutSummary != null) {
            workoutSummary.workoutSessions.forEach {
                update(it)
            }
        }
        val workoutItem = session.workoutItem.target
        if (workoutItem != null) {
            workoutItem.sessions.remove(session)
            workoutItem.uncommitted = true
            dbPut(workoutItem)
        }
        session.workoutBlocks.forEach {
            it.deleted = true
            it.uncommitted = true
            dbPut(it)
        }
        val result = dbPut(session)
        // The summary is persisted whether or not the session save succeeds. It is recalculated
        // only on success.
        result
            .onSuccess {
                if (workoutSummary != null) {
                    workoutSummaryService.update(workoutSummary, this)
                }
                dbPut(workoutSummary)
            }
            .onFailure {
                dbPut(workoutSummary)
            }
        return result
    }

    /**
     * Deletes a workout session from the database and cleans up related entities.
     *
     * This method deletes the given `workoutSession` from the database and removes it from
     * its associated `workoutSummary` and `workoutItem` if they exist. Additionally, it
     * deletes related entities such as sets and regression models, and handles a failed
     * deletion by marking the session as uncommitted.
     *
     * @param workoutSession The workout session entity to be deleted.
     * @return Result<Boolean, ErrorInformation> Result of the operation, containing a boolean
     *         indicating the success of the deletion or an error information object if
     *         the deletion fails.
     */
    fun deleteWorkoutSessionFromDatabaseCascade(
        workoutSession: WorkoutSession,
    ): Result<Boolean, ErrorInformation> {
        // The session is flagged as deleted and saved first, so if the hard delete below fails it
        // is kept marked as deleted.
        workoutSession.deleted = true
        dbPut(workoutSession)
        val workoutSessionPersisted = workoutSession.workoutSummary.target
        if (workoutSessionPersisted != null) {
            if (workoutSessionPersisted.workoutSessions != null) {
                if (!workoutSessionPersisted.workoutSessions.isEmpty()) {
                    (workoutSession.workoutSummary.target as WorkoutSummary).workoutSessions.remove(
                        workoutSession
                    )
                    dbPut(workoutSession.workoutSummary.target)
                }
            }
        }

        val workoutItem = workoutSession.workoutItem.target
        if (workoutItem != null) {
            if (workoutItem.sessions != null) {
                if (!workoutItem.sessions.isEmpty()) {
                    (workoutSession.workoutItem.target as WorkoutItem).sessions.remove(
                        workoutSession
                    )
                    dbPut(workoutSession.workoutItem.target)
                }
            }
        }

        if (!workoutSession.sets.isEmpty()) {
            workoutSession.sets.forEach { item ->
                workoutSessionSetService.deleteSetOnDatabaseCascade(
                    set = item!!
                )
            }
        }

        if (!workoutSession.regressions.isEmpty()) {
            workoutSession.regressions.forEach { item ->
                workoutSessionRegressionModelService.deleteWorkoutSessionRegressionModelCascade(
                    regression = item!!
                )
            }
        }

        val result = dbDelete(workoutSession)

        // When the delete fails, the session is flagged uncommitted so the deletion can still be
        // synced.
        if (result is Err<*>) {
            workoutSession.uncommitted = true
            dbPut(workoutSession)
        }

        return result
    }

    /**
     * Upserts a workout session by its Dto.
     *
     * @param dto Workout Session Dto.
     *
     * @return Result containing the id of the inserted or updated [WorkoutSession].
     */
    override fun upsertFromServer(
        dto: SelectWorkoutSessionDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long?, ErrorInformation> {
        // The local session is matched by serverId. An existing session takes every server field
        // and is marked as committed.
        var entry: WorkoutSession? = findByProperty(WorkoutSession_.__INSTANCE, "serverId", dto.id)
        entry?.let { entry ->
            entry.uncommitted = false
            entry.value = dto.value
            entry.valueUser = dto.valueUser
            entry.trend = dto.trend
            entry.order = dto.order
            entry.note = dto.note
            entry.state = dto.state
            entry.goal = dto.goal
            entry.created = Instant.ofEpochMilli(dto.created)
            entry.workoutId = dto.workoutId
            entry.deleted = dto.deleted
            // The summary is replaced only when the DTO carries one; otherwise the existing link
            // is kept. If no local summary matches, the link becomes null.
            if (dto.workoutSummary !== null) {
                entry.workoutSummary.target =
                    findByProperty(WorkoutSummary_.__INSTANCE, "serverId", dto.workoutSummary!!.id)
            }
        } ?: run {
            entry = WorkoutSession(
                value = dto.value,
                valueUser = dto.valueUser,
                trend = dto.trend,
                order = dto.order,
                note = dto.note,
                state = dto.state,
                goal = dto.goal,
                created = Instant.ofEpochMilli(dto.created),
                workoutId = dto.workoutId
            )
            entry!!.serverId = dto.id
            entry!!.deleted = dto.deleted
            // A new session is bound to the given account id; Box.get returns null when no account
            // has that id.
            entry!!.account.target = boxStore.boxFor(Account::class.java).get(accountId)
            if (dto.workoutSummary !== null) {
                val workoutSummary = findByProperty(WorkoutSummary_.__INSTANCE, "serverId", dto.workoutSummary!!.id)
                workoutSummary?.let {
                    entry!!.workoutSummary.target = workoutSummary
                    // The new session is also added to the summary's session list, so the summary
                    // sees it without a reload.
                    workoutSummary.workoutSessions.add(entry!!)
                    dbPut(workoutSummary)
                }

            }
        }
        entry!!.updatedAt = timestamp
        return dbPut(entry as WorkoutSession)
    }

    /**
     * Upserts a list of workout sessions by their ServerId.
     *
     * @param dtos A list of workout session Dtos.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutSessionDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> =
        binding {
            // The DTOs are split by whether their serverId already exists locally: new ones are
            // inserted in one batch and existing ones are updated in another. Either failure ends
            // the binding early.
            val existingEntries = findAllByPropertyIn(
                WorkoutSession_.__INSTANCE,
                "serverId",
                dtos.map { it.id.toString() }.toTypedArray())
                ?: emptyList()
            val existingIds = existingEntries.map { it.serverId.toString() }

            dtos.filter {
                !existingIds.contains(it.id.toString())
            }.let {
                if (it.isNotEmpty()) {
                    createDatabaseEntryFromDTOs(it, accountId, timestamp).bind()
                }
            }

            dtos.filter {
                existingIds.contains(it.id.toString())
            }.let {
                if (it.isNotEmpty()) {
                    updateDatabaseEntryFromDTOs(it, existingEntries, timestamp).bind()
                }
            }
        }

    /**
     * Creates database entries from the list of Dtos that don't exist in the local database yet
     *
     * @param dtoList A list of workout session Dtos.
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutSessionDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val insertCollection: MutableList<WorkoutSession> =
            mutableListOf<WorkoutSession>().apply {
                dtoList.map {
                    WorkoutSession(
                        value = it.value,
                        valueUser = it.valueUser,
                        trend = it.trend,
                        order = it.order,
                        note = it.note,
                        state = it.state,
                        goal = it.goal,
                        created = Instant.ofEpochMilli(it.created),
                        workoutId = it.workoutId
                    ).also { entry ->
                        entry.updatedAt = timestamp
                        entry.serverId = it.id
                        entry.deleted = it.deleted
                        entry.account.target =
                            boxStore.boxFor(Account::class.java).get(accountId)
                        if (it.workoutSummary !== null) {
                            // Unlike the single upsert, the batch insert never adds the session to
                            // the summary's session list.
                            val workoutSummary = findByProperty(WorkoutSummary_.__INSTANCE, "serverId", it.workoutSummary!!.id)
                            workoutSummary?.let {
                                entry.workoutSummary.target = workoutSummary
                            }
                        }
                    }
                }.onEach(this::add)
            }
        return dbPut(insertCollection)
    }

    /**
     * Updates database entries from the list of Dtos that already exist in the local database.
     *
     * @param dtoList A list of workout session Dtos.
     * @param matchingEntryList The local entries matching the Dtos
     */
    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutSessionDTO>,
        matchingEntryList: List<WorkoutSession>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val updateCollection =
            matchingEntryList.onEach {
                // Entries are matched to DTOs by serverId; an entry without a matching DTO is
                // saved unchanged.
                dtoList.find { dto ->
                    dto.id == it.serverId
                }?.let { dto ->
                    it.uncommitted = false
                    it.value = dto.value
                    it.valueUser = dto.valueUser
                    it.trend = dto.trend
                    it.order = dto.order
                    it.note = dto.note
                    it.state = dto.state
                    it.goal = dto.goal
                    it.created = Instant.ofEpochMilli(dto.created)
                    it.workoutId = dto.workoutId
                    it.deleted = dto.deleted
                    it.updatedAt = timestamp
                }
            }

        return dbPut(updateCollection)
    }

    /**
     * Get workout sessions that were changed in the local database.
     *
     * @return Flow of changed workout sessions.
     */
    override fun getChangedEntities(lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant?)
            : Flow<List<WorkoutSession>> {
        val qlDefinition = WorkoutSession_.__INSTANCE
        // The change query depends only on the entity definition and ignoreWithTimestamp; the
        // parameters lastUpdate and accountId are not used.
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { ChangedEntitiesEmitter(this@WorkoutSessionService, ignoreWithTimestamp, qlDefinition).emitChanges(this, it) }
    }

    fun delete(
        sessionIds: List<Long>
    ) {
        try {
            boxStore.boxFor(WorkoutSession::class.java).removeByIds(sessionIds)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    fun deleteAllByServerID(serverIDs: List<UUID>) {
        // The serverId match is case-insensitive, as in getWorkoutSessionByUUID.
        boxStore.boxFor(WorkoutSession::class.java).query().`in`(
            WorkoutSession_.serverId,
            serverIDs.map { it.toString() }.toTypedArray<String>(),
            QueryBuilder.StringOrder.CASE_INSENSITIVE
        ).build().remove()
    }

    /**
     * Constants.
     */
    companion object {
        val TAG = WorkoutSessionService::class.simpleName
    }

    /**
     * The WorkoutSession rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutSession>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { WorkoutSessionUncommittedLoader(this@WorkoutSessionService).load(this, it) }
        .defer()
}
