/*
 * Keeps the local WorkoutItem rows in step with the server and with the related Workout, Exercise,
 * session and block data. On the pull side, the single and batch upsertFromServer overloads turn
 * server DTOs into new or updated entities stamped with the sync timestamp. assignedWorkoutItems
 * re-links existing items to the workout each DTO names. On the push side, getChangedEntities and
 * toUpsertDTO supply and map local changes. Deletion either cascades through the linked objects or
 * removes rows directly by local or server id.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.catch
import android.util.Log
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectWorkoutItemDTO
import com.example.core.serverapi.dtos.UpsertWorkoutItemDTO
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Exercise_
import com.welvovel.database.entities.Workout_
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutItem_
import com.welvovel.features.common.transform
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.inValues
import io.objectbox.kotlin.inValues
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The first four constructor arguments go straight to the base class; the mapper and the session
 * and block services are kept for DTO mapping and cascading deletes.
 */
@Module
class WorkoutItemService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutItemDTOMapper: WorkoutItemDTOMapper,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutBlockService: WorkoutBlockService,

    ) : AbstractDataSyncService<WorkoutItem>(
    boxStore = boxStore,
    databaseResponseHandler = databaseResponseHandler,
    dataStoreManager = dataStoreManager,
    serverApiService = serverApiService,
), ApiInsertable<SelectWorkoutItemDTO>, ChangesFetchable<WorkoutItem> {

    /**
     * Passes the looked-up item through unchanged; the map step only logs how many sessions a
     * found item has and skips null results.
     */
    fun getWorkoutItemById(workoutItemId: Long): Flow<WorkoutItem?> {
        return dbSelect<WorkoutItem> {
            equal(
                WorkoutItem_.id,
                workoutItemId
            )
        }.map {
            if (it != null) {
                Log.i(WorkoutItemService::class.simpleName, it.sessions.size.toString())
            }
            return@map it
        }
    }

    /**
     * Order matters: the item is first saved as deleted, then detached from its workout and
     * exercise lists, then its dependants are removed, and only then is its own row removed. The
     * returned Result comes from that final remove alone, so failures in the earlier puts are not
     * reported to the caller.
     */
    suspend fun deleteWorkoutItemOnDatabaseCascade(workoutItem: WorkoutItem): Result<Boolean, ErrorInformation> {
        workoutItem.isDeleted = true
        databaseResponseHandler.catch {
            boxStore.boxFor(WorkoutItem::class.java).put(workoutItem)
        }
        // The back-link list is edited and the parent re-saved so the workout no longer lists this
        // item once its row is gone.
        if ((workoutItem.workout.target?.workoutItems?.isNotEmpty() == true)) {
            workoutItem.workout.target?.workoutItems?.remove(workoutItem)
            databaseResponseHandler.catch {
                boxStore.boxFor(Workout::class.java).put(
                    workoutItem.workout.target ?: throw RuntimeException("Cant put a null object to the database!")
                )
            }
        }
        if ((workoutItem.exercise.target?.workoutItems?.isNotEmpty() == true)) {
            workoutItem.exercise.target?.workoutItems?.remove(workoutItem)
            databaseResponseHandler.catch {
                boxStore.boxFor(Exercise::class.java).put(
                    workoutItem.exercise.target ?: throw RuntimeException("Cant put a null object to the database!")
                )
            }
        }
        // Completed sessions are kept; only sessions in any other state are cascaded away.
        if (workoutItem.sessions.isNotEmpty()) {
            workoutItem.sessions.filter { it.state != SessionState.Completed.value }
                .forEach {
                    workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(it)
                }
        }
        // Every block is deleted through its own service, whatever its state.
        workoutItem.blocks.forEach {
            workoutBlockService.deleteWorkoutBlockOnDatabaseCascade(it)
        }
        val result =
            databaseResponseHandler.catch { boxStore.boxFor(WorkoutItem::class.java).remove(workoutItem.id) }
        // If the remove fails, the row stays in the database and is flagged uncommitted. It still
        // carries isDeleted = true from the first step.
        if (result is Err) {
            workoutItem.isUncommitted = true
            databaseResponseHandler.catch {
                boxStore.boxFor(WorkoutItem::class.java).put(workoutItem)
            }
        }
        return result
    }

    /**
     * Each lambda returns a Result, which comes from the last put or from handleException when no
     * local item has the DTO's server id. The item and the workout are matched through their
     * external server ids, not their local ids.
     */
    fun assignedWorkoutItems(
        dtoList: List<SelectWorkoutItemDTO>,
        accountId: Long
    ): Result<List<Long>, ErrorInformation> {
        return dtoList.transform(accountId) { workoutItem, _ ->
            val workoutItemDatabase =
                findByExternalId(WorkoutItem_.__INSTANCE, workoutItem.id)
            return@transform if (workoutItemDatabase != null) {
                // If no local workout matches, the item's workout target becomes null. The Workout
                // put then throws inside catch, and the item is still saved.
                val assignedWorkout =
                    findByExternalId(Workout_.__INSTANCE, workoutItem.workout.id)
                assignedWorkout?.workoutItems?.add(workoutItemDatabase)
                workoutItemDatabase.workout.target = assignedWorkout
                databaseResponseHandler.catch {
                    boxStore.boxFor(Workout::class.java)
                        .put(assignedWorkout ?: throw RuntimeException("Cant put a null object to the database!"))
                }
                databaseResponseHandler.catch {
                    boxStore.boxFor(WorkoutItem::class.java)
                        .put(workoutItemDatabase)
                }
            } else {
                databaseResponseHandler.handleException(IllegalStateException())
            }
        }
    }

    /**
     * A missing goal becomes "open", e.g. a DTO with goal = null is stored with goal "open".
     * Exercise, account and workout links are set only when a new entity is created, and an
     * existing entity keeps its links.
     */
    override fun upsertFromServer(
        dto: SelectWorkoutItemDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val databaseEntity =
            findByExternalId(WorkoutItem_.__INSTANCE, dto.id)
        val workoutItemDatabase = if (databaseEntity == null) {
            val new = WorkoutItem(goal = dto.goal ?: "open", order = dto.order, note = dto.note)
            new.serverId = dto.id
            new.exercise.target = findByExternalId(Exercise_.__INSTANCE, dto.exercise.id)
            new.account.target = boxStore.boxFor(Account::class.java).get(accountId)
            // The new item is added to the workout's list and the workout is saved before the item
            // itself is put.
            findByExternalId(Workout_.__INSTANCE, dto.workout.id)?.let {
                new.workout.target = it
                it.workoutItems.add(new)
                databaseResponseHandler.catch { boxStore.boxFor(Workout::class.java).put(it) }
            }
            new.isDeleted = dto.deleted
            new
        } else {
            databaseEntity.goal = dto.goal ?: "open"
            databaseEntity.order = dto.order
            databaseEntity.isDeleted = dto.deleted
            databaseEntity.note = dto.note
            // Server data overwrites the row, so any pending local change flag is cleared.
            databaseEntity.isUncommitted = false
            databaseEntity
        }
        workoutItemDatabase.updatedAt = timestamp
        return databaseResponseHandler.catch { boxStore.boxFor(WorkoutItem::class.java).put(workoutItemDatabase) }
    }

    /**
     * Splits the DTOs by whether their server id already exists locally. For example, with DTOs A,
     * B and C and only B stored, A and C are created and B is updated. Inside binding, a failed
     * create stops the function before any update runs.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutItemDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        return binding {
            // The lookup on server ids ignores case.
            val matchingDatabaseEntries = box<WorkoutItem>().query {
                inValues(
                    WorkoutItem_.serverId,
                    dtos.map { it.id.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }.find()
            val newEntries =
                matchingDatabaseEntries.map { it.serverId.toString() }
                    .let { stringList ->
                        dtos.filterNot { workout ->
                            stringList.contains(workout.id.toString())
                        }
                    }
            if (newEntries.isNotEmpty()) {
                createDatabaseEntryFromDTOs(
                    newEntries,
                    accountId,
                    timestamp
                ).bind()
            }
            val updatedEntries =
                matchingDatabaseEntries
                    .map { it.serverId.toString() }
                    .let { stringList ->
                        dtos.filter { measurements ->
                            stringList.contains(measurements.id.toString())
                        }
                    }
            if (updatedEntries.isNotEmpty()) {
                updateDatabaseEntryFromDTOs(
                    updatedEntries,
                    matchingDatabaseEntries,
                    timestamp
                ).bind()
            }
        }
    }

    /**
     * Builds all entities first and saves them in one put. Only the item's to-one workout link is
     * set here; the workout's own item list is neither changed nor saved.
     */
    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutItemDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        return dtoList.map { workoutItem ->
            WorkoutItem(
                goal = workoutItem.goal ?: "open",
                order = workoutItem.order,
                note = workoutItem.note
            ).also {
                it.serverId = workoutItem.id
                it.exercise.target = findByExternalId(Exercise_.__INSTANCE, workoutItem.exercise.id)
                it.account.target = boxStore.boxFor(Account::class.java).get(accountId)
                findByExternalId(Workout_.__INSTANCE, workoutItem.workout.id)?.let { workout ->
                    it.workout.target = workout
                }
                it.isDeleted = workoutItem.deleted
                it.updatedAt = timestamp
            }
        }.let { items ->
            databaseResponseHandler.catch {
                boxStore.boxFor(WorkoutItem::class.java).put(items)
            }
        }
    }

    /**
     * Each stored entry is paired with the DTO that has an equal server id. An entry with no
     * matching DTO is put back unchanged, and all entries are saved in a single put.
     */
    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutItemDTO>,
        matchingEntryList: List<WorkoutItem>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        Log.i(TAG, "Updating ${matchingEntryList.size} WorkoutItems")
        return matchingEntryList.onEach { entry ->
            dtoList.find { dto ->
                dto.id == entry.serverId
            }?.let { measurement ->
                entry.goal = measurement.goal ?: "open"
                entry.order = measurement.order
                entry.isDeleted = measurement.deleted
                entry.note = measurement.note
                entry.isUncommitted = false
                entry.updatedAt = timestamp
            }
        }.let {
            databaseResponseHandler.catch { boxStore.boxFor(WorkoutItem::class.java).put(it) }
        }
    }

    // ignoreWithTimestamp is not passed on, so no entries are excluded by it
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<WorkoutItem>> {
        return getChanges(WorkoutItem_.__INSTANCE)
    }

    /**
     * Delegates to the injected mapper unchanged.
     */
    fun toUpsertDTO(item: WorkoutItem): UpsertWorkoutItemDTO {
        return workoutItemDTOMapper.toUpsertDTO(item)
    }


    /**
     * Removes by local ids without any cascade to linked workouts, exercises, sessions or blocks.
     */
    fun delete(workoutItemIds: List<Long>) {
        databaseResponseHandler.catch {
            boxStore.boxFor(WorkoutItem::class.java).removeByIds(workoutItemIds)
        }
    }

    /**
     * Removes rows whose server id matches a given UUID string, ignoring case. The call is not
     * wrapped in databaseResponseHandler, so its exceptions reach the caller.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        boxStore.boxFor(WorkoutItem::class.java).query {
            inValues(
                WorkoutItem_.serverId,
                serverIDs.map { it.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
        }.remove()
    }

    companion object {
        /**
         * The class's simple name, used as the log tag.
         */
        val TAG = WorkoutItemService::class.simpleName
    }

    /**
     * The WorkoutItem rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutItem>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { UncommittedWorkoutItemFlow(this@WorkoutItemService).collect(this, it) }
        .defer()
}
