/*
 * Stores workout-session reps in ObjectBox and keeps them in step with the server. Server DTOs are
 * matched to local reps by serverId, then either created or overwritten field by field. Local
 * edits are saved as soft changes flagged uncommitted, so a later sync can push them. Every
 * database write goes through databaseResponseHandler, whose output becomes the returned Result. A
 * rep and its set are linked both ways, through the rep's workoutSet target and the set's reps
 * list, so several methods put both boxes to keep the two sides in agreement.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.catch
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutRepDTO
import com.example.core.serverapi.dtos.UpsertWorkoutRepDTO
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionRep_
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSessionSet_
import com.welvovel.resources.common.ErrorInformation

import dagger.Module

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder.StringOrder

import java.time.Instant
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * Dagger injects the constructor. Only repDTOMapper is held here; boxStore, the handler, the data
 * store and the API service go to AbstractDataSyncService, and the methods below reach them
 * through it.
 */
@Module
class WorkoutSessionRepService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val repDTOMapper: WorkoutRepDTOMapper,
) : AbstractDataSyncService<WorkoutSessionRep>(
    databaseResponseHandler, boxStore, dataStoreManager, serverApiService
), ApiInsertable<SelectWorkoutRepDTO>,
    ChangesFetchable<WorkoutSessionRep> {

    companion object {
        private val TAG = WorkoutSessionRepService::class.java.name
    }

    /**
     * Pure mapping through repDTOMapper, with no database access, so an unsaved rep can be
     * converted as well.
     */
    fun toUpsertDTO(workoutSessionRep: WorkoutSessionRep): UpsertWorkoutRepDTO {
        return repDTOMapper.toUpsertDTO(workoutSessionRep)
    }

    /**
     * Turns the UUIDs into strings and matches any of them in a single case-insensitive query. All
     * matches are removed in one call; nothing is wrapped in a Result, so a failure propagates to
     * the caller as an exception.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        WorkoutSessionRep_.serverId.oneOf(serverIDs.map {
            it.toString()
        }.toTypedArray(), StringOrder.CASE_INSENSITIVE).let {
            boxStore.boxFor(WorkoutSessionRep::class.java).query(it).build().remove()
        }
    }


    /**
     * Removes by local ObjectBox ids in one call. The handler's success or exception result is
     * computed but not returned, so this method gives the caller no outcome.
     */
    fun delete(entityIds: List<Long>) {
        try {
            boxStore.boxFor(WorkoutSessionRep::class.java).removeByIds(entityIds)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * A hard delete in four steps: write the rep as deleted, detach it from its set's reps list
     * and write the set, remove the rep row, and if that removal fails, write the rep back flagged
     * uncommitted. Only the removal result is returned; failures in the earlier writes go to the
     * handler but do not change it.
     */
    fun deleteRepOnDatabaseCascade(rep: WorkoutSessionRep): Result<Boolean, ErrorInformation> {
        // Set before the first put so the stored row is already marked deleted even if the later
        // removal fails.
        rep.deleted = true
        try {
            val repBox = boxStore.boxFor(WorkoutSessionRep::class.java)
            databaseResponseHandler.handleSuccess(repBox.put(rep))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
        // Skipped when the set target is null or its reps list is empty; in both cases there is
        // nothing to detach.
        if (!rep.workoutSet.target?.reps.isNullOrEmpty()) {
            rep.workoutSet.target?.reps?.remove(rep)
            try {
                val target = rep.workoutSet.target
                    ?: throw RuntimeException("Cant put a null object to the database!")
                val setBox = boxStore.boxFor(WorkoutSessionSet::class.java)
                databaseResponseHandler.handleSuccess(setBox.put(target))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
        val deleteResult: Result<Boolean, ErrorInformation> = try {
            val repBox = boxStore.boxFor(WorkoutSessionRep::class.java)

            // Box.remove(id) returns true if a row was removed and false if none had that id. The
            // elvis operator turns a null from the handler into Ok(false).
            databaseResponseHandler.handleSuccess(repBox.remove(rep.id)) ?: Ok(false)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
        // Removal failed: keep the soft-deleted rep marked for the next sync
        if (deleteResult is Err) {
            rep.uncommitted = true
            try {
                val repBox = boxStore.boxFor(WorkoutSessionRep::class.java)
                databaseResponseHandler.handleSuccess(repBox.put(rep))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
        return deleteResult
    }

    /**
     * Writes the rep first and touches the set only if that put succeeded, so a failed create
     * never leaves a set pointing at an unsaved rep. The returned value is the rep's put result; a
     * failed set write is only passed to the handler.
     */
    fun createRepOnDatabase(rep: WorkoutSessionRep): Result<Long, ErrorInformation> {
        val databaseCreationResult: Result<Long, ErrorInformation> =
            try {
                val boxStore = boxStore.boxFor(WorkoutSessionRep::class.java)
                databaseResponseHandler.handleSuccess(boxStore.put(rep))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        if (databaseCreationResult is Ok) {
            val workoutSet = rep.workoutSet.target
            // The contains check stops a duplicate entry in the set's list when the rep is already
            // attached, for example when it is created twice.
            if (workoutSet != null && !workoutSet.reps.contains(rep)) {
                workoutSet.reps.add(rep)
                try {
                    val setBox = boxStore.boxFor(WorkoutSessionSet::class.java)
                    databaseResponseHandler.handleSuccess(setBox.put(workoutSet))
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
            }
        }
        return databaseCreationResult
    }


    /**
     * Looks up one rep by serverId. If none exists, a new rep is built and linked to its account
     * and set; otherwise every synced field is overwritten from the DTO. Both paths then stamp
     * updatedAt and end in a single put.
     */
    override fun upsertFromServer(
        dto: SelectWorkoutRepDTO,
        accountId: Long,
        timestamp: Instant,
    ): Result<Long, ErrorInformation> {
        val repEntity = WorkoutSessionRep_.serverId.equal(dto.id.toString(), StringOrder.CASE_INSENSITIVE)
            .let {
                boxStore.boxFor(WorkoutSessionRep::class.java).query(it).build().findFirst()
            }

        // Arguments are positional, so their order must match the WorkoutSessionRep constructor
        // exactly. created is converted from epoch milliseconds.
        val entity = if (repEntity == null) WorkoutSessionRep(
            dto.distance,
            dto.duration,
            dto.velocity,
            dto.velocitymin,
            dto.velocityMov,
            dto.velocityPeak,
            dto.eccDistance,
            dto.eccDuration,
            dto.eccRest,
            dto.eccVelocity,
            dto.eccVelocityPeak,
            dto.power,
            dto.order.toInt(),
            dto.isValid,
            dto.data,
            dto.powerPeakFactor,
            dto.rfdPeakFactor,
            dto.contactTime,
            dto.eccPowerPeakFactor,
            dto.eccRfdPeakFactor,
            dto.forceFactor,
            dto.forcePeakFactor,
            dto.powerAvgFactor,
            dto.rsi,
            dto.velocityMeanProp,
            dto.clientVideoPath,
            Instant.ofEpochMilli(dto.created),
        ).apply {
            serverId = dto.id
            this.deleted = dto.deleted
            // Box.get returns null for an unknown id, which leaves the account relation empty
            // rather than failing.
            this.account.target =
                boxStore.boxFor(Account::class.java).get(accountId)
            val workoutSet = WorkoutSessionSet_.serverId.equal(dto.workoutSet.id.toString(), StringOrder.CASE_SENSITIVE)
                .let {
                    boxStore.boxFor(WorkoutSessionSet::class.java).query(it).build().findFirst()
                }
            // When no local set has the DTO's set server id, the rep is saved without a set link.
            if (workoutSet != null) {
                this.workoutSet.target = workoutSet
                // The set's reps list gains the new rep and the set is put here, before the rep's
                // own put at the end of the method.
                workoutSet.reps.add(this)
                try {
                    databaseResponseHandler.handleSuccess(
                        boxStore.boxFor(WorkoutSessionSet::class.java).put(workoutSet)
                    )
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
            }
        } else repEntity.apply {
            this.distance = dto.distance
            this.duration = dto.duration
            this.velocity = dto.velocity
            this.velocitymin = dto.velocitymin
            this.velocityMov = dto.velocityMov
            this.velocityPeak = dto.velocityPeak
            this.eccDistance = dto.eccDistance
            this.eccDuration = dto.eccDuration
            this.eccRest = dto.eccRest
            this.eccVelocity = dto.eccVelocity
            this.eccVelocityPeak = dto.eccVelocityPeak
            this.power = dto.power
            this.order = dto.order.toInt()
            this.isValid = dto.isValid
            this.deleted = dto.deleted
            this.created = Instant.ofEpochMilli(dto.created)
            this.data = dto.data
            this.powerPeakFactor = dto.powerPeakFactor
            this.rfdPeakFactor = dto.rfdPeakFactor
            this.clientVideoPath = dto.clientVideoPath
            this.contactTime = dto.contactTime
            this.eccPowerPeakFactor = dto.eccPowerPeakFactor
            this.eccRfdPeakFactor = dto.eccRfdPeakFactor
            this.forceFactor = dto.forceFactor
            this.forcePeakFactor = dto.forcePeakFactor
            this.powerAvgFactor = dto.powerAvgFactor
            this.rsi = dto.rsi
            // The stored values now equal the server's, so the rep no longer has local changes to
            // push.
            this.uncommitted = false
            this.velocityMeanProp = dto.velocityMeanProp
        }
        // Applied after both branches, so created and updated reps alike carry the sync timestamp.
        entity.updatedAt = timestamp

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutSessionRep::class.java).put(entity))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }


    /**
     * Batch upsert. One query loads all existing reps; the DTOs are then split into new and
     * existing groups. Each bind short-circuits, so if creation fails the binding block returns
     * that Err and the updates are skipped.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectWorkoutRepDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> = binding {
        val existingEntries = WorkoutSessionRep_.serverId.oneOf(dtos.map {
            it.id.toString()
        }.toTypedArray(), StringOrder.CASE_INSENSITIVE).let {
            boxStore.boxFor(WorkoutSessionRep::class.java).query(it).build().find()
        }

        // Ids are compared as strings. Example: DTO ids A, B and C with stored A give new entries
        // B and C and update entry A.
        val existingEntryServerIds = existingEntries.map { it.serverId.toString() }

        val newEntries =
            dtos.filter { it.id.toString() !in existingEntryServerIds }
        // Both guards skip the calls, and their puts, when a group is empty.
        if (newEntries.isNotEmpty())
            createDatabaseEntryFromDTOs(
                newEntries, accountId, timestamp
            ).bind()

        val updateEntries =
            dtos.filter { it.id.toString() in existingEntryServerIds }
        if (updateEntries.isNotEmpty())
            updateDatabaseEntryFromDTOs(
                updateEntries, existingEntries, timestamp
            ).bind()
    }

    /**
     * For each existing entry, the DTO whose UUID equals its serverId is found and its values are
     * copied in. An entry with no matching DTO is put unchanged. All entries go to the database in
     * one put.
     */
    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutRepDTO>, matchingEntryList: List<WorkoutSessionRep>,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {

        matchingEntryList.forEach { entry ->
            dtoList.firstOrNull { it.id == entry.serverId }?.let {
                entry.apply {
                    distance = it.distance
                    duration = it.duration
                    velocity = it.velocity
                    velocitymin = it.velocitymin
                    velocityMov = it.velocityMov
                    velocityPeak = it.velocityPeak
                    eccDistance = it.eccDistance
                    eccDuration = it.eccDuration
                    eccRest = it.eccRest
                    eccVelocity = it.eccVelocity
                    eccVelocityPeak = it.eccVelocityPeak
                    power = it.power
                    order = it.order.toInt()
                    isValid = it.isValid
                    deleted = it.deleted
                    created = Instant.ofEpochMilli(it.created)
                    data = it.data
                    powerPeakFactor = it.powerPeakFactor
                    rfdPeakFactor = it.rfdPeakFactor
                    clientVideoPath = it.clientVideoPath
                    contactTime = it.contactTime
                    eccPowerPeakFactor = it.eccPowerPeakFactor
                    eccRfdPeakFactor = it.eccRfdPeakFactor
                    forceFactor = it.forceFactor
                    forcePeakFactor = it.forcePeakFactor
                    powerAvgFactor = it.powerAvgFactor
                    rsi = it.rsi
                    uncommitted = false
                    velocityMeanProp = it.velocityMeanProp
                    updatedAt = timestamp
                }

            }
        }
        // One put writes the whole list, so any failure reports a single error for the batch.
        return try {
            boxStore.boxFor(WorkoutSessionRep::class.java).put(matchingEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }


    /**
     * Builds one new rep per DTO and writes them all in one put. Unlike the single upsert, only
     * the rep-to-set link is set; the set's reps list is not changed and the set is not put here.
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectWorkoutRepDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {

        val repEntryList = dtoList.map { dto ->
            WorkoutSessionRep(
                dto.distance,
                dto.duration,
                dto.velocity,
                dto.velocitymin,
                dto.velocityMov,
                dto.velocityPeak,
                dto.eccDistance,
                dto.eccDuration,
                dto.eccRest,
                dto.eccVelocity,
                dto.eccVelocityPeak,
                dto.power,
                dto.order.toInt(),
                dto.isValid,
                dto.data,
                dto.powerPeakFactor,
                dto.rfdPeakFactor,
                dto.contactTime,
                dto.eccPowerPeakFactor,
                dto.eccRfdPeakFactor,
                dto.forceFactor,
                dto.forcePeakFactor,
                dto.powerAvgFactor,
                dto.rsi,
                dto.velocityMeanProp,
                dto.clientVideoPath,
                Instant.ofEpochMilli(dto.created),
            ).apply {
                serverId = dto.id
                this.deleted = dto.deleted
                this.account.target =
                    boxStore.boxFor(Account::class.java).get(accountId)
                this.updatedAt = timestamp
                // A query runs per DTO to find its set by server id; when nothing matches, the set
                // link is left empty.
                val workoutSet = WorkoutSessionSet_.serverId.equal(dto.workoutSet.id.toString(), StringOrder.CASE_SENSITIVE)
                    .let {
                        boxStore.boxFor(WorkoutSessionSet::class.java).query(it).build().findFirst()
                    }
                if (workoutSet != null) {
                    this.workoutSet.target = workoutSet
                }
            }
        }

        return try {
            boxStore.boxFor(WorkoutSessionRep::class.java).put(repEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Requests rep data from the server for reps that have a serverId and copies each returned
     * data value into the rep with the same id. It then puts all the given reps, including ones
     * that had no serverId. andThen runs only when the request succeeded, and the final Result is
     * not returned.
     */
    suspend fun updateRepData(reps: List<WorkoutSessionRep>) {
        serverApiService.apiRequest {
            getRepData(reps.filter { it.serverId != null }.map { IdDTO(it.serverId!!) })
        }.andThen { dtoList ->
            dtoList?.forEach { dto ->
                reps.firstOrNull { it.serverId == dto.id }?.let { rep ->
                    rep.data = dto.data
                }
            }
            try {
                boxStore.boxFor(WorkoutSessionRep::class.java).put(reps)
                databaseResponseHandler.handleSuccess(Unit)
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }
    }

    /**
     * Marks the rep invalid and flags it uncommitted so the change is pushed later. Returns the
     * put id through the handler.
     */
    fun softInvalidateRep(rep: WorkoutSessionRep): Result<Long, ErrorInformation> {
        rep.isValid = false
        rep.uncommitted = true
        return try {
            val boxStore = boxStore.boxFor(WorkoutSessionRep::class.java)
            databaseResponseHandler.handleSuccess(boxStore.put(rep))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Mirror of softInvalidateRep: valid is set to true and the rep is flagged uncommitted.
     */
    fun softValidateRep(rep: WorkoutSessionRep): Result<Long, ErrorInformation> {
        rep.isValid = true
        rep.uncommitted = true
        return try {
            val boxStore = boxStore.boxFor(WorkoutSessionRep::class.java)
            databaseResponseHandler.handleSuccess(boxStore.put(rep))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Wraps the single rep in a list so both entry points share one write path.
     */
    fun softDeleteRep(rep: WorkoutSessionRep): Result<Unit, ErrorInformation> {
        return softDeleteReps(listOf(rep))
    }

    /**
     * The flags are set on the in-memory objects before the put. If the put fails, callers'
     * objects stay flagged but the database does not.
     */
    fun softDeleteReps(reps: List<WorkoutSessionRep>): Result<Unit, ErrorInformation> {
        reps.forEach {
            it.deleted = true
            it.uncommitted = true
        }
        return try {
            val boxStore = boxStore.boxFor(WorkoutSessionRep::class.java)
            boxStore.put(reps)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Delegates to the inherited getChanges, passing the generated rep entity metadata so the base
     * class can query the rep box.
     */
    override fun getChangedEntities(
        lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant?,
    ): Flow<List<WorkoutSessionRep>> =
        getChanges(WorkoutSessionRep_.__INSTANCE)

    /**
     * The WorkoutSessionRep rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<WorkoutSessionRep>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { UncommittedSessionRepFlow(this@WorkoutSessionRepService).collectInto(this, it) }
        .defer()
}
