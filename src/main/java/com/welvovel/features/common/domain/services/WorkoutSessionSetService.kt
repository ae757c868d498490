/*
 * Stores workout session sets in an ObjectBox store, keeps their links to workout sessions and
 * reps in step, and merges server DTOs into local rows. Local edits (reordering reps, soft
 * deletes, cascade deletes) write through the inherited boxStore. Most of those writes wrap their
 * outcome in a Result via databaseResponseHandler. Server data enters through upsertFromServer,
 * which matches DTOs to rows by serverId, stamps updatedAt with the sync timestamp and writes new
 * and existing rows in separate batch puts. getChangedEntities then reports rows whose updatedAt
 * is past the last sync time held in session settings, re-querying whenever those settings change.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectWorkoutSetDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSetDTO
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSessionSet_
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.features.common.coaching.Coaching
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * boxStore, databaseResponseHandler and dataStoreManager are plain constructor parameters handed
 * to AbstractDataSyncService, so the methods below reach them as inherited members; only the
 * mapper and the rep service are held here.
 */
@Module
class WorkoutSessionSetService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutSetDTOMapper: WorkoutSetDTOMapper,
    private val workoutSessionRepService: WorkoutSessionRepService,
) : AbstractDataSyncService<WorkoutSessionSet>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService
), ApiInsertable<SelectWorkoutSetDTO>
, ChangesFetchable<WorkoutSessionSet> {

    companion object {
        /**
         * The tag is built from the entity class name, not from this service's class.
         */
        private val TAG = WorkoutSessionSet::class.java.name
    }

    /**
     * Works only on the in-memory entity: Coaching, built on the given session service, supplies
     * the reps in reserve, and nothing is written to the box here, so the caller must persist the
     * set afterwards.
     */
    fun updateRir(set: WorkoutSessionSet, workoutSessionService: WorkoutSessionService) {

        val coaching = Coaching(workoutSessionService)
        val newRir = coaching.getRepsInReserve(set)
        // The Int from Coaching is widened to Double for the comparison, and exertionRating is
        // assigned only when the value differs.
        if (set.exertionRating != newRir.toDouble()) {
            set.exertionRating = newRir.toDouble()
        }
    }

    /**
     * Renumbers the set's reps densely from 1 in sortedReps order, then saves the reps and the set
     * in two separate puts; a failed rep put does not stop the set put, and neither Result is
     * returned.
     */
    fun update(set: WorkoutSessionSet) {
        // Re-Order the reps
        val sortedReps = set.sortedReps()
        // Example: reps sorted with orders 2, 5, 9 become 1, 2, 3, and a rep already holding its
        // new number is left untouched.
        sortedReps.forEachIndexed { index, workoutSessionRep ->
            val newOrder = index + 1
            if (workoutSessionRep.order != newOrder) {
                workoutSessionRep.order = newOrder
            }
        }
        try{
            // All reps go to the box in one list put, before the set itself is saved.
            boxStore.boxFor(WorkoutSessionRep::class.java).put(sortedReps)
            databaseResponseHandler.handleSuccess(Unit)
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
        try{
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(set))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }


    /**
     * Box.put returns the row id, so on success the Result carries the id of the saved set.
     */
    fun updateSetOnDatabase(set: WorkoutSessionSet): Result<Long, ErrorInformation> {

        val result = try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java)
                .put(set))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

        if (result is Ok) {
            val insertedSetId = result.value
        }

        return result
    }

    /**
     * This functions creates an entry in the database for the set entity and links it to the given
     * workout session entity.
     */
    fun createSetOnDatabase(set: WorkoutSessionSet): Result<Long, ErrorInformation> {
        // Save the set to the database
        val result = try {
            // The returned Result reflects only this put; a failure while saving the session link
            // below does not change it.
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java)
                .put(set))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

        if (result is Ok) {
            val insertedSetId = result.value

            // Update the database entity of the exercise to link the inserted set
            val workoutSession = set.workoutSession.target
            // The set must already point at its workout session, because the target is read
            // without a null check; adding the set to the session's sets and putting the session
            // stores the link from the session side.
            workoutSession.sets.add(set)
            try {
                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSession::class.java).put(workoutSession))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }

        return result
    }

    /**
     * Single-set form of softDeleteSets, so one set goes through the same flagging and rep
     * handling.
     */
    fun softDeleteSet(set: WorkoutSessionSet): Result<Unit, ErrorInformation> {
        return softDeleteSets(listOf(set))
    }

    /**
     * Rows stay in the box with isDeleted and isUncommitted set instead of being removed; the reps
     * of every set are soft deleted through the rep service first, and that call's outcome is
     * ignored.
     */
    fun softDeleteSets(sets: List<WorkoutSessionSet>): Result<Unit, ErrorInformation> {
        sets.forEach { set ->
            set.isDeleted = true
            set.isUncommitted = true
        }

        // Soft delete all reps in the sets
        workoutSessionRepService.softDeleteReps(sets.flatMap { it.reps })

        // One list put saves every flagged set, so the Result is Unit on success.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java)
                .put(sets))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Order of steps: mark deleted and save, detach from the session and save it, cascade-delete
     * each rep, then remove the set row; only the final remove decides the returned Result.
     */
    fun deleteSetOnDatabaseCascade(set: WorkoutSessionSet): Result<Boolean, ErrorInformation> {
        // Start soft delete
        // Delete operation that deletes the set and all associated reps (cascade delete).
        set.isDeleted = true
        // The outcome of this first put is discarded; it only saves the deleted flag before the
        // row is removed.
        try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java)
                .put(set))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
        val exercise = set.workoutSession.target
        // Remove the set from the exercise as well (memory)
        if (exercise != null && !exercise.sets.isNullOrEmpty()){
            // Taking the set out of the session's sets and putting the session removes the link
            // from the session side before the row disappears.
            exercise.sets.remove(set)

            try{
                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSession::class.java).put(exercise))
            }catch (e: Exception){
                databaseResponseHandler.handleException(e)
            }
        }

        // Delete all reps in the set
        if (!set.reps.isEmpty()) {
            // The loop runs over a copy of the reps, so changes that deleting a rep may make to
            // set.reps do not disturb the iteration.
            for (rep in set.reps.toList()) {
                workoutSessionRepService.deleteRepOnDatabaseCascade(rep)
            }
        }

        // -- remove ---
        val result = try {
            // Box.remove returns whether a row with that id existed, so Ok(false) means there was
            // nothing to remove.
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).remove(set.id)) ?: Ok(false)
        }catch (e: java.lang.Exception){
            databaseResponseHandler.handleException(e)
        }
        // When removal fails the row is still present, so it is flagged uncommitted and saved
        // again, leaving it marked both deleted and uncommitted.
        if (result is Err) {
            set.isUncommitted = true
            try {
                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(set))
            }catch (e: Exception){
                databaseResponseHandler.handleException(e)
            }
        }

        return result
    }

    /**
     * For each DTO the local set is found by its server id, and a missing set turns into an Err
     * built from an IllegalStateException. The lambda's value is the Result of the final set put.
     */
    fun assignedSet(dtoList: List<SelectWorkoutSetDTO>, accountId: Long): Result<List<Long>, ErrorInformation>{
        return dtoList.transform(accountId) { dto, accountId ->
            val set = findByExternalId(WorkoutSessionSet_.__INSTANCE, dto.id)
                ?: return@transform databaseResponseHandler.handleException(IllegalStateException())
            //Link set to a syncedExercise
            val exerciseServerId = dto.workoutSession
            // When no local session has that server id, the throw below lands in the catch; the
            // set is still saved, now with an empty workoutSession target.
            val exercise = findByExternalId(WorkoutSession_.__INSTANCE, exerciseServerId.id)
            exercise?.sets?.add(set)
            set.workoutSession.target = exercise
            try {
                if (exercise == null) {
                    throw RuntimeException("Cant put a null object to the database!")
                }
                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSession::class.java).put(exercise))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
            try {
                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(set))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
    }

    /**
     * This functions upserts set data from the server into the database.
     */
    override fun upsertFromServer(dto: SelectWorkoutSetDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation>{

        // An existing row is updated field by field but keeps its account and session links; only
        // a newly created row gets serverId, account and session assigned.
        val set = findByExternalId(WorkoutSessionSet_.__INSTANCE, dto.id)
            ?.apply {
                // Update the set if it already exists
                this.load = dto.load
                this.order = dto.order
                this.state = dto.state
                this.isWorkingSet = dto.workingSet
                this.isDeleted = dto.deleted
                this.created = Instant.ofEpochMilli(dto.created)
                this.intensityTargetKey = dto.intensityTargetKey
                this.intensityTarget = dto.intensityTarget
                this.exertionTargetKey = dto.exertionTargetKey
                this.exertionTarget = dto.exertionTarget
                this.exertionRatingUser = dto.exertionRatingUser ?: -2.0 // -2.0 used as representation to determine if the value was actually given by a user
                this.exertionRatingKey = dto.exertionRatingKey
                this.exertionRating = dto.exertionRating
                this.repCountTarget = dto.repCountTarget
                this.trackingSource = dto.trackingSource
                // The values now come straight from the server, so the row is no longer flagged as
                // holding local changes.
                this.isUncommitted = false
            }
            ?: // Create a new set if it does not exist locally yet
            WorkoutSessionSet(
                dto.workingSet,
                dto.load,
                dto.order,
                dto.state,
                intensityTargetKey = dto.intensityTargetKey,
                intensityTarget = dto.intensityTarget,
                exertionTargetKey = dto.exertionTargetKey,
                exertionTarget = dto.exertionTarget,
                exertionRatingUser = dto.exertionRatingUser ?: -2.0, // -2.0 used as representation to determine if the value was actually given by a user
                exertionRatingKey = dto.exertionRatingKey,
                exertionRating = dto.exertionRating,
                repCountTarget = dto.repCountTarget,
                created = Instant.ofEpochMilli(dto.created),
                trackingSource = dto.trackingSource,
            ).apply {
                this.serverId = dto.id
                // Box.get returns null for an unknown account id, which leaves the account target
                // empty.
                this.account.target = boxStore.boxFor(Account::class.java).get(accountId)

                val workoutSession = findByExternalId(WorkoutSession_.__INSTANCE, dto.workoutSession.id)
                // The deleted flag is applied after construction because the constructor call does
                // not take it.
                this.isDeleted = dto.deleted

                // Without a matching local session the new set is saved unlinked, and no session
                // put happens.
                if(workoutSession != null) {
                    this.workoutSession.target = workoutSession
                    workoutSession.sets.add(this)

                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSession::class.java).put(workoutSession))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }
            }

        // Both branches get the sync timestamp, which getChangedEntities can later exclude through
        // ignoreWithTimestamp.
        set.updatedAt = timestamp
        return try{
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(set))
        }catch (e: java.lang.Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * This function upserts all database entries from the given set data transfer
     * objects.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutSetDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {

        //Find existing database entries
        val existingEntries = findAllByPropertyIn(WorkoutSessionSet_.__INSTANCE, "serverId", dtos.map { it.id.toString() }.toTypedArray()) ?: emptyList()
        // Server ids are compared as strings here, the same form used for the property lookup
        // above.
        val existingEntriesServerIDs = existingEntries.map{it.serverId.toString()}

        // binding stops at the first bind() that holds an Err, so a failed create step skips the
        // update step.
        return binding {

            // Create new database entires
            val newEntries = dtos.filter{!existingEntriesServerIDs.contains(it.id.toString())}
            // Example: DTOs with ids A and B where only A exists locally send B to creation and A
            // to update.
            if(newEntries.isNotEmpty()){
                val result = createDatabaseEntryFromDTOs(
                    newEntries,
                    accountId,
                    timestamp
                )

                result.bind()
            }

            // Update existing database entries
            val updateEntries = dtos.filter{existingEntriesServerIDs.contains(it.id.toString())}
            if(updateEntries.isNotEmpty()){
                val result = updateDatabaseEntryFromDTOs(
                    updateEntries,
                    existingEntries,
                    timestamp
                )

                result.bind()
            }
        }
    }

    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutSetDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {
        // Unlike the single-DTO upsert, new sets are linked only from the set side: the session's
        // sets list is neither changed nor saved here.
        val newEntries = dtoList.map{
            WorkoutSessionSet(
                it.workingSet,
                it.load,
                it.order,
                it.state,
                intensityTargetKey = it.intensityTargetKey,
                intensityTarget = it.intensityTarget,
                exertionTargetKey = it.exertionTargetKey,
                exertionTarget = it.exertionTarget,
                exertionRatingUser = it.exertionRatingUser ?: -2.0, // -2.0 used as representation to determine if the value was actually given by a user
                exertionRatingKey = it.exertionRatingKey,
                exertionRating = it.exertionRating,
                repCountTarget = it.repCountTarget,
                created = Instant.ofEpochMilli(it.created),
                trackingSource = it.trackingSource,
            ).apply {
                this.updatedAt = timestamp
                this.serverId = it.id
                this.account.target = boxStore.boxFor(Account::class.java).get(accountId)

                // Each DTO costs one session lookup by server id; an unknown session leaves the
                // target empty.
                val workoutSession = findByExternalId(WorkoutSession_.__INSTANCE, it.workoutSession.id)
                this.isDeleted = it.deleted

                if(workoutSession != null) {
                    this.workoutSession.target = workoutSession
                }
            }


        }

        return try{
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(newEntries))
        }catch (e: java.lang.Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutSetDTO>,
        matchingEntryList: List<WorkoutSessionSet>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {

        // Each entry searches the DTO list linearly, matching by equality of id and serverId; an
        // entry with no matching DTO is saved again unchanged.
        matchingEntryList.forEach{
            val matchingDTO = dtoList.firstOrNull {dto ->
                dto.id == it.serverId
            }

            if(matchingDTO != null) {
                it.load = matchingDTO.load
                it.order = matchingDTO.order
                it.state = matchingDTO.state
                it.isWorkingSet = matchingDTO.workingSet
                it.isDeleted = matchingDTO.deleted
                it.created = Instant.ofEpochMilli(matchingDTO.created)
                it.intensityTargetKey = matchingDTO.intensityTargetKey
                it.intensityTarget = matchingDTO.intensityTarget
                it.exertionTargetKey = matchingDTO.exertionTargetKey
                it.exertionTarget = matchingDTO.exertionTarget
                it.exertionRatingUser = matchingDTO.exertionRatingUser ?: -2.0 // -2.0 used as representation to determine if the value was actually given by a user
                it.exertionRatingKey = matchingDTO.exertionRatingKey
                it.exertionRating = matchingDTO.exertionRating
                it.repCountTarget = matchingDTO.repCountTarget
                it.trackingSource = matchingDTO.trackingSource
                // The row is cleared of its uncommitted flag and stamped with the sync time, as in
                // the single-DTO upsert.
                it.isUncommitted = false
                it.updatedAt = timestamp
            }
        }

        // Every entry passed in is written in one list put, not only those that matched a DTO.
        return try{
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).put(matchingEntryList))
        }catch(e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Each new sessionSettings value cancels the previous query flow through transformLatest and
     * starts one for rows whose updatedAt is greater than lastDataSync. When ignoreWithTimestamp
     * is given, rows whose updatedAt equals it exactly are left out. The updatedAt property is
     * found by name, and first() throws if no property has that name.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<WorkoutSessionSet>> =
        dataStoreManager.sessionSettings
            .catch { ex -> databaseResponseHandler.handleException(ex) }
            .transformLatest { sessionSettings ->

                // setup query - query changed sets
                val queryBuilder = boxStore.boxFor(WorkoutSessionSet::class.java).query(
                    WorkoutSessionSet_.__INSTANCE.allProperties.first { prop ->
                        prop.name == "updatedAt"
                    }.greater(sessionSettings.lastDataSync)
                )

                // filter out entities with the provided timestamp
                ignoreWithTimestamp?.let { timestamp ->
                    queryBuilder.notEqual(
                        WorkoutSessionSet_.__INSTANCE.allProperties.first { prop ->
                            prop.name == "updatedAt"
                        },
                        Date.from(timestamp)
                    )
                }

                // The built query becomes a flow of result lists; errors go to the handler, and
                // each list passes through handleSuccess before being forwarded.
                val changes = queryBuilder.build()
                    .asFlow()
                    .catch { ex ->
                        databaseResponseHandler.handleException(ex)
                    }
                    .map {
                        databaseResponseHandler.handleSuccess(it)
                    }

                // emitAll keeps forwarding query results until a newer settings value restarts the
                // block.
                emitAll(changes.defer())
            }


    /**
     * This function can be used to transform an entity instance into a data
     * transfer object.
     * */
    fun toUpsertDTO(workoutSessionSet: WorkoutSessionSet): UpsertWorkoutSetDTO {
        // Conversion is left entirely to the injected mapper.
        return workoutSetDTOMapper.toUpsertDTO(workoutSessionSet)
    }

    /**
     * Matching is case-insensitive on the string form of each UUID, so upper-case and lower-case
     * spellings of the same id both match. If no serverId property exists the method returns
     * without deleting. Errors are not routed through the response handler.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>){
        val serverIdProperty = WorkoutSessionSet_.__INSTANCE.allProperties.firstOrNull {
            it.name == "serverId"
        } ?: return
        val query = boxStore.boxFor(WorkoutSessionSet::class.java).query(
            serverIdProperty.oneOf(serverIDs.map { it.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        ).build()
        // Query.remove deletes every matching row at once and returns how many were removed; that
        // count is not used here.
        query.remove()
    }

    /**
     * Removes rows by local id in one call; the handler's Result is built but not returned, so
     * callers cannot see failures.
     */
    fun delete(setIds: List<Long>){
        try{
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionSet::class.java).removeByIds(setIds))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * The WorkoutSessionSet rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutSessionSet>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { UncommittedSessionSetFlow(this@WorkoutSessionSetService).collectInto(this, it) }
        .defer()
}
