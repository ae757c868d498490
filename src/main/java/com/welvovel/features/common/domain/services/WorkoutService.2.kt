package com.welvovel.features.common.domain.services

import com.example.core.serverapi.GenericApiClient
import com.example.core.serverapi.ServerApiService
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.coach.Coach
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.first

    @Module
    class WorkoutService @Inject constructor(
        boxStore: BoxStore,
        databaseResponseHandler: DatabaseResponseHandler,
        private val apiClient: GenericApiClient,
        serverApiService: ServerApiService,
        dataStoreManager: DataStoreManager,
        private val userService: UserService,
        private val accountService: AccountService
    ) : AbstractDataSyncService<Workout>(boxStore, databaseResponseHandler, serverApiService, dataStoreManager),
        ApiInsertable, ChangesFetchable<Workout> {

        override val unsyncedItems: List<Exercise>
            get() = TODO("Not yet implemented")

        override suspend fun syncToRemote(): Result<Unit, ErrorInformation> {
            TODO("Not yet implemented")
        }

        override suspend fun fetchLatestLocalChanges(items: List<Workout>): Result<Unit, ErrorInformation> {
            // Entities in the list that already have a local id overwrite the stored row. Entities
            // without one are inserted.
            boxStore.boxFor<Workout>().put(items)
            return Ok(Unit)
        }

        suspend fun createTemplateWorkout(workout: Workout): Result<Unit, ErrorInformation> {
            // The owner comes from the session's scoped entity id, and the account comes from the
            // session's local account id. The session settings are read separately for each.
            val user = userService.getUser(dataStoreManager.getSessionSettings().first().scopedEntityId).first()
            val account = accountService.getAccount(dataStoreManager.getSessionSettings().first().localAccountId).first()

            // This builds a deep copy rather than reusing the given workout. The copy is always
            // marked as a template and dated now, whatever the source's state or date was.
            val workoutCopy = Workout(
                name = workout.name,
                note = workout.note,
                workoutState = WorkoutState.Template.value,
                date = Instant.now()
            )
            workoutCopy.owner.target = user
            workoutCopy.account.target = account
            // Every copied entity gets a freshly generated server id, so the template never shares
            // ids with the workout it was made from.
            workoutCopy.serverId = UUID.randomUUID()
            workoutCopy.updatedAt = Instant.now()
            workoutCopy.createdAt = Instant.now()
            workoutCopy.deleted = false

            // Items keep the source's order, goal and note, and keep pointing at the same
            // exercise. Only the wrapper entities are duplicated, not the exercises.
            workout.workoutItems.forEach {
                val workoutItemCopy = WorkoutItem(
                    goal = it.goal,
                    order = it.order,
                    note = it.note,
                    videoLink = it.videoLink
                )
                workoutItemCopy.uncommitted = true
                workoutItemCopy.serverId = UUID.randomUUID()
                workoutItemCopy.createdAt = Instant.now()
                workoutItemCopy.updatedAt = Instant.now()
                workoutItemCopy.deleted = false
                workoutItemCopy.workout.target = workoutCopy
                workoutItemCopy.exercise.target = it.exercise.target
                workoutItemCopy.account.target = account

                // Blocks and their normatives are copied the same way: new ids, same account, and
                // linked to the new parent copy instead of the source parent.
                it.blocks.forEach {
                    val workoutBlockCopy = WorkoutBlock(it.order)
                    workoutBlockCopy.uncommitted = true
                    workoutBlockCopy.serverId = UUID.randomUUID()
                    workoutBlockCopy.createdAt = Instant.now()
                    workoutBlockCopy.updatedAt = Instant.now()
                    workoutBlockCopy.deleted = false
                    workoutBlockCopy.account.target = account
                    workoutBlockCopy.workoutItem.target = workoutItemCopy

                    it.normativa.forEach {
                        val normativeCopy = Normative(
                            automatic = it.automatic,
                            key = it.key,
                            order = it.order,
                            type = it.type,
                            unit = it.unit,
                            value = it.value
                        )
                        normativeCopy.uncommitted = true
                        normativeCopy.serverId = UUID.randomUUID()
                        normativeCopy.createdAt = Instant.now()
                        normativeCopy.updatedAt = Instant.now()
                        normativeCopy.deleted = false
                        normativeCopy.account.target = account
                        normativeCopy.block.target = workoutBlockCopy
                        workoutBlockCopy.normativa.add(normativeCopy)
                    }
                    workoutItemCopy.blocks.add(workoutBlockCopy)
                }

                workoutCopy.workoutItems.add(workoutItemCopy)
            }

            val workoutItemsCopy = workoutCopy.workoutItems

            // The blocks and normatives are flattened into single lists so each level can be
            // stored with one bulk call rather than one call per parent.
            val workoutBlocksCopy = mutableListOf<WorkoutBlock>().apply {
                workoutItemsCopy.forEach {
                    addAll(it.blocks)
                }
            }

            val normativaCopy = mutableListOf<Normative>().apply {
                workoutBlocksCopy.forEach {
                    addAll(it.normativa)
                }
            }

            // The server request is sent before anything is written locally, so a rejected request
            // leaves the local store without the new template or any of its children.
            return serverApiService.apiRequest {
                apiClient.postObjectBlocking<Workout, Workout>(
                    url = "workouts/create-from-object",
                    body = workoutCopy
                )
            }.onSuccess {
                // Local writes go from parent to child: workout, then items, then blocks, then
                // normatives. Each level is written only after the previous level's write
                // succeeded.
                updateEntity(workoutCopy).onSuccess {
                    // The back-link on the owner is added after the workout itself is stored, and
                    // then the owner is saved so its workout list includes the copy.
                    workoutCopy.owner.target.workouts.add(workoutCopy)
                    updateEntity(workoutCopy.owner.target)

                    // For each stored item, the item is also appended to its exercise's item list,
                    // and that exercise is saved.
                    updateEntities(workoutItemsCopy).onSuccess {
                        workoutItemsCopy.forEach { item ->
                            item.exercise.target.workoutItems.add(item)
                            updateEntity(item.exercise.target)
                        }

                        updateEntities(workoutBlocksCopy).onSuccess {
                            updateEntities(normativaCopy)
                        }
                    }
                }.onFailure {
                    throw Exception()
                }
            }
        }

        // On success this yields the template lookup result; the outcome of creating the active workout is only checked for null.
        suspend fun createActiveWorkoutFromTemplate(
            workoutId: Long,
            users: List<User>,
            coach: Coach
        ): Result<Workout, ErrorInformation> {
            return getWorkout(workoutId).onSuccess {
                // A null lookup result returns an error straight out of the whole function,
                // because the return inside the inline lambda is non-local.
                it?.let {
                    createWorkoutByType(
                        workout = it,
                        users = users,
                        workoutState = WorkoutState.Active,
                        coach = coach
                    )
                }
                    ?: return Err(ErrorInformation("", 0, null))
            }.mapError {
                // Any lookup error is replaced by the same generic error information, so the
                // caller cannot tell the original cause.
                ErrorInformation("", 0, null)
            }
        }
    }
