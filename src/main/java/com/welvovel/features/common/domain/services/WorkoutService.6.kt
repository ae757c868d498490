package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.example.core.serverapi.mapping.NormativeDTOMapper
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper
import com.example.core.serverapi.mapping.WorkoutDTOMapper
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import javax.inject.Inject
import kotlinx.coroutines.flow.first

@dagger.Module
class WorkoutService @Inject constructor(
    private val workoutItemDTOMapper: WorkoutItemDTOMapper,
    private val workoutItemService: WorkoutItemService,
    private val workoutBlockDTOMapper: WorkoutBlockDTOMapper,
    private val workoutBlockService: WorkoutBlockService,
    private val normativeDTOMapper: NormativeDTOMapper,
    private val accountService: AccountService,
    private val workoutDTOMapper: WorkoutDTOMapper
) : AbstractDataSyncService<Workout>(),
    ApiInsertable, ChangesFetchable<Workout> {

    /**
     * Pushes the template workout together with the removed items, blocks and normativa to the
     * server and, on success, applies the same changes to the local database.
     */
    suspend fun updateTemplateWorkout(
        workout: Workout,
        deletedWorkoutItems: List<WorkoutItem>,
        deletedWorkoutBlocks: List<WorkoutBlock>
    ): Result<Unit, ErrorInformation> {
        // Removing an item also removes its blocks, so the blocks of removed items are sent for
        // deletion along with the blocks removed on their own.
        val deletedBlocks = deletedWorkoutItems.flatMap { it.blocks } + deletedWorkoutBlocks
        // Normativa are collected two levels down: from blocks of removed items and from removed
        // blocks.
        val deletedNormativa =
            deletedWorkoutItems
                .flatMap { it.blocks }
                .flatMap { it.normativa } + deletedWorkoutBlocks.flatMap { it.normativa }

        // Nothing is written locally until the server accepts the push, so a failed request leaves
        // the database as it was.
        val result = serverApiService.apiRequest {
            val account: Account = accountService
                .getAccount(dataStoreManager.sessionSettings.first().localAccountId)
                .first()

            // The account and the Template state are set on the entity before mapping, so the DTOs
            // carry them.
            updateWorkoutProperties(workout, account, WorkoutState.Template)

            val workoutDTO = workoutDTOMapper.toUpsertDTO(workout)
            val workoutItemDTOs = workout.workoutItems.map { workoutItemDTOMapper.toUpsertDTO(it) }
            // Blocks and normativa are flattened from the current items, so only entities still
            // attached to the workout are upserted.
            val workoutBlockDTOs = workout.workoutItems.flatMap { it.blocks }.map { workoutBlockDTOMapper.toUpsertDTO(it) }
            val normativeDTOs = workout.workoutItems.flatMap { it.blocks }.flatMap { it.normativa }.map { normativeDTOMapper.toUpsertDTO(it) }

            val pushDTO = UpsertClientSyncDTO(
                workouts = listOf(workoutDTO),
                workoutItems = workoutItemDTOs,
                workoutBlocks = workoutBlockDTOs,
                normativa = normativeDTOs
            )

            val deleteDTO = DeleteClientSyncDTO(
                workoutItems = deletedWorkoutItems.map { it.serverId ?: throw RuntimeException("Critical error: WorkoutItem doesn't have serverId.") },
                workoutBlocks = deletedBlocks.map { it.serverId ?: throw RuntimeException("Critical error: WorkoutItem doesn't have serverId.") },
                normativa = deletedNormativa.map { it.serverId ?: throw RuntimeException("Critical error: Normative doesn't have serverId.") },
            )

            val response = pushData(
                ClientSyncDTO(
                    upsert = pushDTO,
                    delete = deleteDTO
                )
            )

            response
        }

        when (result) {
            is Ok -> {
                // The cascade deletes run before the upsert transaction, not inside it.
                deletedWorkoutItems.forEach {
                    workoutItemService.deleteWorkoutItemOnDatabaseCascade(it)
                }

                deletedWorkoutBlocks.forEach {
                    workoutBlockService.deleteWorkoutBlockOnDatabaseCascade(it)
                }

                // Upserts go parent first: workout, items, blocks, normativa. andThen stops at the
                // first Err.
                boxStore.runInTx {
                    val workoutResult = upsertEntity(workout)
                    workoutResult
                        .andThen {
                            upsertEntities(workout.workoutItems)
                        }
                        .andThen {
                            upsertEntities(workout.workoutItems.flatMap { it.blocks })
                        }
                        .andThen {
                            upsertEntities(workout.workoutItems.flatMap { it.blocks }.flatMap { it.normativa })
                        }

                    // Aborts the transaction when the workout itself could not be stored.
                    if (workoutResult is Err<*>) {
                        // Throwing from runInTx rolls back the transaction.
                        throw Exception()
                    }
                }
            }
            is Err<*> -> {/* Do nothing, result already has failure for error monad handling */}
        }

        // The server result is returned, so Ok means the push succeeded.
        return result
    }
}
