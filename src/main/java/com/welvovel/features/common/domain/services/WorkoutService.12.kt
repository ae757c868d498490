package com.welvovel.features.common.domain.services

import com.example.core.serverapi.dtos.SelectWorkoutDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.Workout_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import java.time.Instant

@Suppress("DestructuringDeclarationWithTooManyEntries")
@Module
class WorkoutService(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
) : AbstractDataSyncService<Workout>(
    boxStore,
    Workout_::class,
    { w -> { w.updatedAt = it } },
    databaseResponseHandler,
), ApiInsertable, ChangesFetchable<Workout> {
    // Upserts one workout keyed by dto.id. An existing row is matched by serverId and overwritten
    // field by field; otherwise a new Workout is built. Either way updatedAt is set to the given
    // timestamp.
    fun upsertFromServer(dto: SelectWorkoutDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation> {
        val workout = (boxStore.boxFor(Workout::class.java).query().run {
            equal(
                Workout_.serverId,
                dto.id.toString(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )
            build()
        }.findFirst())?.apply {
            availableDays = dto.availableDays
            name = dto.name ?: ""
            note = dto.note
            scheduledDate = dto.scheduledDate?.toLong()?.let { Instant.ofEpochMilli(it) }
            state = dto.state
            // Participants are replaced wholesale, not merged. A null participant list leaves the
            // workout with none.
            participants.clear()
            dto.participants?.let { dtos ->
                val dtoIds = dtos.map { dtoInner -> dtoInner.id }
                val resultList = boxStore.boxFor(User::class.java).query().run {
                    // This match is case-sensitive, unlike the case-insensitive serverId lookups
                    // on workouts and owners. Users whose stored serverId differs only in case are
                    // silently dropped from participants.
                    `in`(
                        User_.serverId,
                        dtoIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                    build()
                }.find()
                participants.addAll(resultList)
            }
            created = Instant.ofEpochMilli(dto.created)
            deleted = dto.deleted
            derivedFrom = dto.derivedFrom
            // A row written from server data is marked committed.
            uncommitted = false
        } ?: Workout(
            availableDays = dto.availableDays,
            name = dto.name ?: "",
            note = dto.note,
            derivedFrom = dto.derivedFrom,
            scheduledDate = dto.scheduledDate?.toLong()?.let { Instant.ofEpochMilli(it) },
            state = dto.state,
            created = Instant.ofEpochMilli(dto.created),
        ).apply {
            serverId = dto.id
            // Account and owner are set only on creation. An existing workout keeps its original
            // account and owner even if accountId or dto.owner differ.
            account.target = boxStore.boxFor(Account::class.java)[accountId]
            // If no stored user has the owner's serverId, the owner relation stays empty instead
            // of failing.
            owner.target = dto.owner?.let {
                boxStore.boxFor(User::class.java).query().run {
                    equal(
                        User_.serverId,
                        it.id.toString(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE,
                    )
                    build()
                }.findFirst()
            }
            dto.participants?.let { dtos ->
                val dtoIds = dtos.map { dtoInner -> dtoInner.id }
                val resultList = boxStore.boxFor(User::class.java).query().run {
                    `in`(
                        User_.serverId,
                        dtoIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                    build()
                }.find()
                participants.addAll(resultList)
            }
            deleted = dto.deleted
        }.apply {
            updatedAt = timestamp
        }

        // Exceptions from put surface as an error Result rather than propagating.
        return try {
            workout
                .let(boxStore.boxFor(Workout::class.java)::put)
                .let(databaseResponseHandler::handleSuccess)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    @Suppress("LongParameterList")
    override fun upsertFromServer(dtos: Collection<SelectWorkoutDTO>, accountId: Long, timestamp: Instant): Result<Unit, ErrorInformation> =
        binding {
            // Loads every stored workout whose serverId matches an incoming DTO in a single query,
            // then splits the DTOs into creates and updates.
            val storedWorkouts = boxStore.boxFor(Workout::class.java)
                .query()
                .run {
                    `in`(
                        Workout_.serverId,
                        dtos
                            .map { it.id.toString() }
                            .toTypedArray(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    build()
                }
                .find()
            // Split is by exact string match. A stored serverId differing only in case was found
            // above, but its DTO is treated as new here.
            val workoutEntries = storedWorkouts
                .map { "${it.serverId}" }

            // DTOs without a stored workout are created, the others update their stored entry
            dtos
                .filter {
                    !workoutEntries.contains(it.id.toString())
                }
                .takeIf {
                    // An empty split skips its call, so nothing runs for it.
                    it.isNotEmpty()
                }
                ?.let {
                    // bind() stops the binding on the first error. If creation fails, updates are
                    // not attempted.
                    createDatabaseEntryFromDTOs(it, accountId, timestamp).bind()
                }

            dtos
                .filter {
                    workoutEntries.contains(it.id.toString())
                }
                .takeIf {
                    it.isNotEmpty()
                }
                ?.let {
                    updateDatabaseEntryFromDTOs(it, storedWorkouts, timestamp).bind()
                }

        }
}
