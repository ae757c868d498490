package com.welvovel.features.common.domain.services

import com.example.core.serverapi.dtos.SelectWorkoutDTO
import com.example.core.serverapi.dtos.UpsertWorkoutDTO
import com.example.core.serverapi.mapping.WorkoutDTOMapper
import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.Workout_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@Module
class WorkoutService @Inject constructor(
    private val workoutDTOMapper: WorkoutDTOMapper,
) : AbstractDataSyncService<Workout>(), ApiInsertable, ChangesFetchable<Workout> {

  companion object {
    val TAG = WorkoutService::class.simpleName ?: ""
  }

  override fun getChangedEntities(
      lastUpdate: Long,
      accountId: Long,
      ignoreWithTimestamp: Instant
  ): Flow<List<Workout>> {
    // The lastUpdate, accountId and ignoreWithTimestamp arguments are not passed on; only the
    // entity info selects the changes.
    return getChanges(Workout_.__INSTANCE)
  }

  private fun createDatabaseEntryFromDTOs(
      dtoList: Collection<SelectWorkoutDTO>,
      accountId: Long,
      timestamp: Instant
  ): Result<Unit, ErrorInformation> {
    val boxUser = boxStore.boxFor<User>()
    val boxAccount = boxStore.boxFor<Account>()

    val entityList =
        dtoList.map { dto ->
          Workout(
                  dto.availableDays,
                  dto.name ?: "",
                  dto.note,
                  dto.derivedFrom,
                  dto.scheduledDate?.let { Instant.ofEpochMilli(it) },
                  dto.state,
                  Instant.ofEpochMilli(dto.created)
              )
              .also { workout ->
                workout.updatedAt = timestamp
                workout.serverId = dto.id
                // If accountId is not stored, get returns null and the workout has no account
                // target.
                workout.account.target = boxAccount.get(accountId)

                // Look up the owner by server ID; only the first match is used
                val owner =
                    dto.owner?.let { ownerDTO ->
                      boxUser
                          .query {
                                // Owner lookup ignores case, while the participant lookups below
                                // match serverId case-sensitively, so a case difference can link
                                // an owner yet drop a participant.
                                equal(
                                    User_.serverId,
                                    ownerDTO.id.toString(),
                                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                                )
                              }
                          .findFirst()
                    }
                // A null owner DTO, or no stored user with that server ID, clears the owner link.
                workout.owner.target = owner

                // Add Participants
                val participants =
                    dto.participants?.let { userList ->
                      boxUser
                          .query {
                                // Users not already stored locally are silently skipped; a null
                                // participants list links no one.
                                `in`(
                                    User_.serverId,
                                    userList.map { it.id.toString() }.toTypedArray(),
                                    QueryBuilder.StringOrder.CASE_SENSITIVE
                                )
                              }
                          .find()
                    }
                // Workouts built here are new entities, so adding participants cannot produce
                // duplicates from earlier links.
                workout.participants.addAll(participants.orEmpty())

                workout.deleted = dto.deleted
              }
        }

    return try {
      // All mapped workouts are written in one put call; any exception is turned into an error
      // result instead of being thrown.
      boxStore.boxFor<Workout>().put(entityList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  private fun updateDatabaseEntryFromDTOs(
      dtoList: Collection<SelectWorkoutDTO>,
      matchingEntryList: List<Workout>,
      timestamp: Instant
  ): Result<Unit, ErrorInformation> {
    val boxUser = boxStore.boxFor<User>()

    val entityList =
        matchingEntryList
            .onEach { value ->
              val element = dtoList.find { value.serverId == it.id } ?: return@onEach
              value.availableDays = element.availableDays
              value.name = element.name ?: ""
              value.note = element.note
              value.scheduledDate = element.scheduledDate?.let { Instant.ofEpochMilli(it) }
              value.state = element.state

              // Add Participants
              value.participants.clear()
              val participants =
                  element.participants?.let { userList ->
                    boxUser
                        .query {
                              `in`(
                                  User_.serverId,
                                  userList.map { it.id.toString() }.toTypedArray(),
                                  QueryBuilder.StringOrder.CASE_SENSITIVE
                              )
                            }
                        .find()
                  }
              value.participants.addAll(participants.orEmpty())

              value.created = Instant.ofEpochMilli(element.created)
              value.deleted = element.deleted
              value.derivedFrom = element.derivedFrom
              // Marks the local copy as matching the server so it is not treated as pending.
              value.uncommitted = false
              value.updatedAt = timestamp
            }

    return try {
      boxStore.boxFor<Workout>().put(entityList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  fun toUpsertDTO(workout: Workout): UpsertWorkoutDTO {
    return workoutDTOMapper.toUpsertDTO(workout)
  }

  fun delete(workoutIds: List<Long>) {
    try {
      // The handler results are discarded, so callers see neither success nor failure.
      boxStore.boxFor<Workout>().removeByIds(workoutIds)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  fun deleteAllByServerID(serverIDs: List<UUID>) {
    val box = boxStore.boxFor<Workout>()
    box
        .query {
          // Matches ignore case, so server IDs differing only in letter case are removed too; an
          // empty list removes nothing.
          `in`(
              Workout_.serverId,
              serverIDs.map(UUID::toString).toTypedArray(),
              QueryBuilder.StringOrder.CASE_INSENSITIVE
          )
        }
        .remove()
  }
}
