/*
 * Keeps local ObjectBox Exercise rows in step with the server. User actions such as upsert,
 * favorite change, merge and delete first go through serverApiService.apiRequest and change the
 * local store only when that request returns Ok. upsertFromServer and the mapping methods write
 * server DTOs into the store. Reads are Flows that restart on each sessionSettings emission
 * through transformLatest and are wrapped in helper flow types. Every lookup goes through
 * queryByProperty, and writes go through putEntity, putEntities and removeEntity, which pass
 * failures to databaseResponseHandler so they come back as Err instead of being thrown.
 */
package com.welvovel.features.common.domain.services

import android.util.Log
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectExerciseDTO
import com.example.core.serverapi.mapping.ExerciseDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseCategory_
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.ExerciseTag_
import com.welvovel.database.entities.Exercise_
import com.welvovel.database.entities.Identifiable
import com.welvovel.features.common.utils.mapExerciseTagProperties
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.EntityInfo
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.catch
import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Extends the management sync base with Exercise-specific server reconciliation. Of the injected
 * services, the workout summary, session and item services are used only by deleteExercise for
 * local cascades, and accountService is used only by upsertExercise.
 */
@Module
class ExerciseService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,

    private val messageService: MessageService,
    internal val exerciseDTOMapper: ExerciseDTOMapper,
    private val workoutSummaryService: WorkoutSummaryService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutItemService: WorkoutItemService,
    private val accountService: AccountService
) : AbstractManagementSyncService<Exercise>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService,
), ChangesFetchable<Exercise>, ApiInsertable<SelectExerciseDTO> {

    /**
     * Each new sessionSettings value cancels the previous selection and starts a fresh one, and
     * errors in the settings flow go to handleExercisesDbSelectError. showUnassigned and accountId
     * are not applied in this upstream chain; they are handed to AccountExerciseFlow together with
     * this service.
     */
    fun getExercises(showUnassigned: Boolean, accountId: Long): Flow<List<Exercise>?> =
        AccountExerciseFlow(
            dataStoreManager.sessionSettings
                .catch { handleExercisesDbSelectError(it) }
                .transformLatest { DbSelectAllBlock(this@ExerciseService)(this, it) }
                .defer(),
            showUnassigned,
            accountId,
            this
        )

    /**
     * Unlike getExercises, this chain is not wrapped in defer. The id is applied by
     * emitExerciseById for each settings value, and the result is wrapped by ExerciseByIdMapFlow.
     */
    fun getExerciseById(id: Long): Flow<Exercise?> =
        ExerciseByIdMapFlow(
            dataStoreManager.sessionSettings
                .catch { handleExerciseByIdError(this@ExerciseService, it) }
                .transformLatest { emitExerciseById(this@ExerciseService, it, id) },
            this
        )

    /**
     * Synchronous lookup by local id. It throws NullPointerException when no row matches, and also
     * when the id property is not found on Exercise_, because queryByProperty then returns null
     * and the elvis falls through to the throw.
     */
    fun getExercise(id: Long): Exercise {
        val exercise = queryByProperty(Exercise_.__INSTANCE, "id") {
            equal(it, id)
        }?.use { it.findFirst() } ?: throw NullPointerException("Couldn't find exercise with id: $id")

        // derivedFrom holds a server UUID, so the parent is resolved by serverId and attached to
        // the relation in memory only; this method does not save the exercise.
        val derivedFrom = exercise.derivedFrom
        if (derivedFrom != null) {
            exercise.derivedFromExercise.target = findExerciseByServerId(derivedFrom)
        }

        return exercise
    }

    /**
     * Uses the same error handler as getExercises. The exercise to compare against goes to
     * FirstDuplicateFlow, not to emitDuplicateExercises.
     */
    fun getPossibleDuplicateExercise(exercise: Exercise): Flow<Exercise?> =
        FirstDuplicateFlow(
            dataStoreManager.sessionSettings
                .catch { handleExercisesDbSelectError(it) }
                .transformLatest { emitDuplicateExercises(it, this@ExerciseService) }
                .defer(),
            exercise
        )

    /**
     * The account comes from the first sessionSettings value's localAccountId and the first
     * emission of getAccount, and it is read before the request is sent. The local put happens
     * only after the server call succeeds; an Err is returned unchanged and nothing is written.
     */
    suspend fun upsertExercise(exercise: Exercise): Result<Long, ErrorInformation> {
        val account = accountService.getAccount(
            dataStoreManager.sessionSettings.first().localAccountId
        ).first()
        return when (val response = serverApiService.apiRequest {
            addDerivedExerciseFor(exercise, account, this@ExerciseService)
        }) {
            is Ok -> putEntity(exercise)
            is Err -> response
        }
    }

    /**
     * The method does not change favorite itself. The exercise is sent to the server as given and
     * saved locally only on Ok.
     */
    suspend fun changeFavorite(exercise: Exercise): Result<Long, ErrorInformation> {
        return when (val response = serverApiService.apiRequest {
            changeFavoriteOn(exercise, this)
        }) {
            is Ok -> putEntity(exercise)
            is Err -> response
        }
    }

    /**
     * Once the server accepts the merge, every workout summary and item that points at from is
     * repointed to to. from is then detached from its category and tags and finally removed, and
     * the method returns removeEntity's result. Results of the intermediate puts are not checked,
     * so a failed put does not stop the later steps.
     */
    suspend fun performMerge(from: Exercise, to: Exercise): Result<Boolean, ErrorInformation> {
        return when (val response = serverApiService.apiRequest {
            performMerge(this, from, to)
        }) {
            is Ok -> {
                // Iterates over a copy made by toList. Only the in-memory targets change here; the
                // putEntities call below writes them.
                from.workoutSummaries.toList().map {
                    it.exercise.target = to
                }
                putEntities(from.workoutSummaries)
                from.workoutItems.toList().map {
                    it.exercise.target = to
                }
                putEntities(from.workoutItems)
                // from is taken out of the category's own exercises list and the category is
                // saved, so the category no longer lists it once from is removed.
                val category = from.category.target
                if (category != null) {
                    category.exercises.remove(from)
                    putEntity(category)
                }
                // Each tag drops from from its exercises list, and then all tags are saved in one
                // putEntities call.
                val tags = from.tags.toList()
                tags.map {
                    it.exercises.remove(from)
                    it.exercises
                }
                putEntities(tags)
                removeEntity(from)
            }
            is Err -> response
        }
    }

    /**
     * The server is asked first, and on Err nothing local changes. Otherwise the sessions of each
     * workout summary are deleted before that summary, then workout items are deleted, category
     * and tags are detached, and the exercise is removed.
     */
    suspend fun deleteExercise(exercise: Exercise): Result<Boolean, ErrorInformation> {
        val response = serverApiService.apiRequest {
            deleteExerciseOn(exercise, this)
        }
        if (response is Err) {
            return response
        }
        // Each summary's sessions are handed to workoutSessionService before the summary itself
        // goes to workoutSummaryService's cascade.
        exercise.workoutSummaries.forEach { workoutSummary ->
            if (workoutSummary.workoutSessions.isNotEmpty()) {
                workoutSummary.workoutSessions.forEach {
                    workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(it)
                }
            }
            workoutSummaryService.deleteWorkoutSummaryOnDatabaseCascade(workoutSummary)
        }
        exercise.workoutItems.forEach {
            workoutItemService.deleteWorkoutItemOnDatabaseCascade(it)
        }
        val category = exercise.category.target
        if (category != null) {
            category.exercises.remove(exercise)
            putEntity(category)
        }
        val tags = exercise.tags.toList()
        tags.map {
            it.exercises.remove(exercise)
            it.exercises
        }
        putEntities(tags)
        val result = removeEntity(exercise)
        if (result is Err) {
            // Local removal failed: keep the exercise flagged as deleted and not yet synced
            exercise.deleted = true
            exercise.uncommitted = true
            putEntity(exercise)
        }
        // Returns removeEntity's result even when the fallback put of the flagged exercise
        // succeeds, so callers still see the Err.
        return result
    }

    /**
     * For each DTO whose exercise exists locally, the tags are found by serverId with a
     * case-insensitive in query over the DTO's tag ids. They are refreshed with
     * mapExerciseTagProperties, linked on both sides and saved; accountId is not used. A DTO with
     * no local exercise reports an IllegalStateException to databaseResponseHandler and is
     * skipped, and the method still returns the result of saving the collected exercises.
     */
    fun assignedTags(dtoList: List<SelectExerciseDTO>, accountId: Long): Result<Unit, ErrorInformation> {
        val exercises = ArrayList<Exercise>()
        for (dto in dtoList) {
            val exercise = findExerciseByServerId(dto.id)
            if (exercise != null) {
                val tagIds = dto.tags.map { it.id.toString() }.toTypedArray()
                // If the serverId property is not found or no tags match, tags is empty and the
                // exercise is still added to the batch with no new tags.
                val tags = queryByProperty(ExerciseTag_.__INSTANCE, "serverId") {
                    `in`(it, tagIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }?.use { it.find() } ?: emptyList()
                tags.forEach { mapExerciseTagProperties(it, messageService) }
                // Each tag is saved on its own after the exercise is added to its list. The
                // exercise side is written later, in the single putEntities batch.
                tags.forEach { tag ->
                    tag.exercises.add(exercise)
                    putEntity(tag)
                }
                exercise.tags.addAll(tags)
                exercises.add(exercise)
            } else {
                databaseResponseHandler.handleException(IllegalStateException())
            }
        }
        return putEntities(exercises)
    }

    /**
     * An existing row matched by serverId is updated in place and uncommitted is cleared;
     * otherwise a new Exercise is built from the same DTO fields. Name, serverId, deleted and
     * category are set after both branches, so they apply either way. accountId and timestamp are
     * not used, so updatedAt is not touched here.
     */
    override fun upsertFromServer(
        dto: SelectExerciseDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val exercise = findExerciseByServerId(dto.id)?.apply {
            uncommitted = false
            deprecated = dto.deprecated
            derivedFrom = dto.derivedFrom
            info = dto.info.orEmpty()
            alias = dto.alias.orEmpty()
            videoLink = dto.videoLink.orEmpty()
            variation = dto.variation.orEmpty()
            favorite = dto.favorite
            key = dto.key
            impactOptimised = dto.impactOptimised
            inclinationRejection = dto.inclinationRejection
            distanceThreshold = dto.distanceThreshold
            rm1Coefficient = dto.rm1Coefficient
            showTrajectory = dto.showTrajectory
            deleted = dto.deleted
        } ?: Exercise(
            key = dto.key,
            derivedFrom = dto.derivedFrom,
            info = dto.info.orEmpty(),
            alias = dto.alias.orEmpty(),
            videoLink = dto.videoLink.orEmpty(),
            variation = dto.variation.orEmpty(),
            favorite = dto.favorite,
            inclinationRejection = dto.inclinationRejection,
            impactOptimised = dto.impactOptimised,
            showTrajectory = dto.showTrajectory,
            distanceThreshold = dto.distanceThreshold,
            rm1Coefficient = dto.rm1Coefficient,
            deprecated = dto.deprecated,
        )

        // The name is the translation of exercise.<key>.name, so key squat looks up
        // exercise.squat.name. An empty key leaves the name empty and requests no translation.
        var name = ""
        if (exercise.key.isNotEmpty()) {
            name = messageService.getTranslation("exercise." + exercise.key + ".name").content
        }
        exercise.name = name
        exercise.serverId = dto.id
        exercise.deleted = dto.deleted
        // The category is matched case-sensitively on the DTO category's id string, while exercise
        // lookups ignore case. No match sets the target to null.
        exercise.category.target = findCategoryByServerId(dto.category.id.toString())
        return putEntity(exercise)
    }

    /**
     * Recomputes the translated name, resolves derivedFromExercise, and refreshes and saves every
     * allowed tag of the category and every tag of the exercise. It then saves the exercise and
     * returns that result; the results of the tag saves are dropped.
     */
    fun mapExercisePropertiesOnDatabase(exercise: Exercise): Result<Long, ErrorInformation> {
        exercise.name = if (exercise.key.isEmpty()) "" else
            messageService.getTranslation("exercise." + exercise.key + ".name").content
        exercise.derivedFrom?.let {
            exercise.derivedFromExercise.target = findExerciseByServerId(it)
        }
        // The category target may be null, and the safe call then skips the allowed-tag step.
        exercise.category.target?.allowedTags?.let {
            if (it.isNotEmpty()) {
                exercise.category.target.allowedTags.map { categoryAllowedTag ->
                    mapExerciseTagProperties(categoryAllowedTag, messageService)
                    putEntity(categoryAllowedTag)
                }
            }
        }
        if (exercise.tags.isNotEmpty()) {
            exercise.tags.map { tag ->
                mapExerciseTagProperties(tag, messageService)
                putEntity(tag)
            }
        }
        return putEntity(exercise)
    }

    /**
     * Resolves derivedFromExercise for every exercise in the batch that exists locally and logs
     * how many found a parent; accountId is not used. Parents are looked up by serverId in the
     * store, so a parent is found only after it has been saved.
     */
    fun mapExerciseDerivedFromPropertiesOnDatabase(
        dtoList: Collection<SelectExerciseDTO>,
        accountId: Long
    ): Result<Unit, ErrorInformation> {
        val serverIds = dtoList.map { it.id.toString() }.toTypedArray()
        val exercises = (findExercisesByServerIds(serverIds) ?: emptyList())
            .map { mapExerciseDerivedFromProperties(it) }
        // Counts the exercises whose parent was found. With 5 exercises and 2 parents resolved,
        // the log reads "Adding 2 derived from properties to 5 Exercises".
        val numberOfExercisesWithDerivedFromProperties =
            exercises.map { it.derivedFromExercise.target != null }.filter { it }.size
        Log.i(
            TAG,
            "Adding $numberOfExercisesWithDerivedFromProperties derived from properties to ${exercises.size} Exercises"
        )
        return putEntities(exercises)
    }

    /**
     * Leaves derivedFromExercise untouched when derivedFrom is null. If the parent cannot be
     * found, the target becomes null.
     */
    private fun mapExerciseDerivedFromProperties(associatedExercise: Exercise): Exercise {
        associatedExercise.derivedFrom?.let {
            associatedExercise.derivedFromExercise.target = findExerciseByServerId(it)
        }
        return associatedExercise
    }

    /**
     * Splits the batch by whether each DTO's id string is among the serverIds already stored. New
     * DTOs go to createDatabaseEntryFromDTOs and existing ones to updateDatabaseEntryFromDTOs.
     * binding stops at the first bind on an Err, so a failed insert skips the update. For DTO ids
     * a, b and c where only b is stored, a and c are inserted and b is updated.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectExerciseDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        return binding {
            val serverIds = dtos.map { it.id.toString() }.toTypedArray()
            val existingExercises = findExercisesByServerIds(serverIds) ?: emptyList()
            val existingServerIds = existingExercises.map { exercise ->
                exercise.serverId.toString()
            }

            val entriesToInsert = dtos.filter {
                !existingServerIds.contains(it.id.toString())
            }
            if (entriesToInsert.isNotEmpty()) {
                this@ExerciseService.createDatabaseEntryFromDTOs(entriesToInsert, accountId, timestamp).bind()
            }

            val entriesToUpdate = dtos.filter {
                existingServerIds.contains(it.id.toString())
            }
            if (entriesToUpdate.isNotEmpty()) {
                this@ExerciseService.updateDatabaseEntryFromDTOs(
                    entriesToUpdate,
                    existingExercises,
                    timestamp
                ).bind()
            }
        }
    }

    /**
     * emitChangedEntities runs again for every sessionSettings emission and cancels the previous
     * run. ignoreWithTimestamp is passed through, with Exercise_ as the entity info.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<Exercise>> {
        // lastUpdate and accountId are not used; changes are taken from the Exercise entity alone.
        return dataStoreManager.sessionSettings
            .catch { handleChangedEntitiesError(this@ExerciseService, it) }
            .transformLatest { emitChangedEntities(this@ExerciseService, it, ignoreWithTimestamp, Exercise_.__INSTANCE) }
    }

    /**
     * Removes matching rows from the local store only. It sends no server request and does none of
     * the cascades that deleteExercise does, and nothing happens if the serverId property is not
     * found.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        val ids = serverIDs.map { it.toString() }.toTypedArray()
        queryByProperty(Exercise_.__INSTANCE, "serverId") {
            `in`(it, ids, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }?.use { it.remove() }
    }

    /**
     * Builds all new exercises first and saves them with one putEntities call, so an exception
     * from that write becomes a single Err. Unlike the single upsertFromServer, this sets
     * updatedAt to the batch timestamp.
     */
    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectExerciseDTO>, accountId: Long, timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val exercises = ArrayList<Exercise>()
        for (dto in dtoList) {
            val exercise = Exercise(
                key = dto.key,
                derivedFrom = dto.derivedFrom,
                info = dto.info.orEmpty(),
                alias = dto.alias.orEmpty(),
                videoLink = dto.videoLink.orEmpty(),
                variation = dto.variation.orEmpty(),
                favorite = dto.favorite,
                inclinationRejection = dto.inclinationRejection,
                impactOptimised = dto.impactOptimised,
                showTrajectory = dto.showTrajectory,
                distanceThreshold = dto.distanceThreshold,
                rm1Coefficient = dto.rm1Coefficient,
                deprecated = dto.deprecated,
            )
            var name = ""
            if (exercise.key.isNotEmpty()) {
                name = messageService.getTranslation("exercise." + exercise.key + ".name").content
            }
            exercise.name = name
            exercise.serverId = dto.id
            exercise.deleted = dto.deleted
            exercise.category.target = findCategoryByServerId(dto.category.id.toString())
            exercise.updatedAt = timestamp
            exercises.add(exercise)
        }
        return putEntities(exercises)
    }

    /**
     * Updates each existing entry in place from its matching DTO, clears uncommitted, and sets
     * updatedAt to the batch timestamp. It then saves the whole list in one call.
     */
    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectExerciseDTO>, matchingEntryList: List<Exercise>, timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        for (entry in matchingEntryList) {
            // Entries are paired with DTOs by serverId, so an entry whose serverId matches no DTO
            // in this batch is skipped, yet it is still written back by putEntities below.
            val dto = dtoList.find { it.id.toString() == entry.serverId.toString() } ?: continue
            entry.uncommitted = false
            entry.deprecated = dto.deprecated
            entry.derivedFrom = dto.derivedFrom
            entry.info = dto.info.orEmpty()
            entry.alias = dto.alias.orEmpty()
            entry.videoLink = dto.videoLink.orEmpty()
            entry.variation = dto.variation.orEmpty()
            entry.favorite = dto.favorite
            entry.key = dto.key
            entry.impactOptimised = dto.impactOptimised
            entry.inclinationRejection = dto.inclinationRejection
            entry.distanceThreshold = dto.distanceThreshold
            entry.rm1Coefficient = dto.rm1Coefficient
            entry.showTrajectory = dto.showTrajectory
            entry.deleted = dto.deleted
            entry.updatedAt = timestamp

            // The name is derived from dto.key, which was just copied into entry.key, so it
            // matches the name the other paths would give.
            var name = ""
            if (dto.key.isNotEmpty()) {
                name = messageService.getTranslation("exercise." + dto.key + ".name").content
            }
            entry.name = name
            entry.serverId = dto.id
            entry.deleted = dto.deleted
            entry.category.target = findCategoryByServerId(dto.category.id.toString())
        }
        return putEntities(matchingEntryList)
    }

    /**
     * Server ids are compared as strings with case ignored, so a stored id in upper or lower case
     * still matches.
     */
    private fun findExerciseByServerId(serverId: UUID): Exercise? =
        queryByProperty(Exercise_.__INSTANCE, "serverId") {
            equal(it, serverId.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }?.use { it.findFirst() }

    private fun findExercisesByServerIds(serverIds: Array<String>): List<Exercise>? =
        queryByProperty(Exercise_.__INSTANCE, "serverId") {
            `in`(it, serverIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }?.use { it.find() }

    private fun findCategoryByServerId(serverId: String): ExerciseCategory? =
        queryByProperty(ExerciseCategory_.__INSTANCE, "serverId") {
            equal(it, serverId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        }?.use { it.findFirst() }

    // Looks up the entity property by name; no query is built when the property doesn't exist
    private inline fun <reified T> queryByProperty(
        info: EntityInfo<T>,
        propertyName: String,
        condition: QueryBuilder<T>.(Property<T>) -> Unit
    ): Query<T>? {
        // A null return here makes each caller's ?.use step yield null, which the callers treat as
        // no match.
        val property = info.allProperties.firstOrNull { it.name == propertyName } ?: return null
        // The box is resolved from the reified type, so T must be the entity class that info
        // describes.
        val builder = boxStore.boxFor(T::class.java).query()
        // The caller's condition is applied to the builder with the property found above. build
        // returns a Query that must be closed, and every caller here closes it with use.
        builder.condition(property)
        return builder.build()
    }

    /**
     * Wraps the id returned by put with handleSuccess. A null entity is turned into an exception
     * and reported like a database failure instead of being thrown to the caller.
     */
    private inline fun <reified T> putEntity(entity: T?): Result<Long, ErrorInformation> =
        try {
            if (entity == null) {
                throw RuntimeException("Cant put a null object to the database!")
            }
            databaseResponseHandler.handleSuccess(boxStore.boxFor(T::class.java).put(entity))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

    /**
     * Writes the collection in a single put call, and any exception from it is reported through
     * handleException.
     */
    private inline fun <reified T> putEntities(entities: Collection<T>): Result<Unit, ErrorInformation> =
        try {
            boxStore.boxFor(T::class.java).put(entities)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

    /**
     * A null entity gives Ok(false) without touching the store. Otherwise the Boolean from remove
     * by id is passed to handleSuccess.
     */
    private inline fun <reified T : Identifiable> removeEntity(entity: T?): Result<Boolean, ErrorInformation> =
        try {
            entity?.let {
                databaseResponseHandler.handleSuccess(boxStore.boxFor(T::class.java).remove(it.id))
            } ?: Ok(false)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

    companion object {
        /**
         * Log tag used by mapExerciseDerivedFromPropertiesOnDatabase. simpleName is nullable, so
         * TAG is a String?.
         */
        val TAG = ExerciseService::class.simpleName
    }
}
