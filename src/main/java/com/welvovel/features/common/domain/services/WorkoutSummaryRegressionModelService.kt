/*
 * Keeps the local ObjectBox store of workout summary regression models in step with server data,
 * and marks and removes local entries when they are deleted. Server records are matched to local
 * entities through the serverId property, which is looked up by name in the generated entity
 * metadata and compared as a string. The batch upsert splits incoming records into ones with no
 * local match, which are built as new entities, and ones already stored, which are overwritten.
 * Failures from most database calls are turned into ErrorInformation results by
 * DatabaseResponseHandler, while the base class supplies the box store and the change stream.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.SelectDTO
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectSummaryRegressionModelDTO
import com.example.core.serverapi.dtos.UpsertSummaryRegressionModelDTO
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Identifiable
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import com.welvovel.database.entities.WorkoutSummaryRegressionModel_
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.resources.common.ErrorInformation

import dagger.Module

import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder

import java.time.Instant
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

@Module
class WorkoutSummaryRegressionModelService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val summaryRegressionDTOMapper: SummaryRegressionDTOMapper
) : AbstractDataSyncService<WorkoutSummaryRegressionModel>(
        databaseResponseHandler,
        boxStore,
        dataStoreManager,
        serverApiService
    ), ApiInsertable<SelectSummaryRegressionModelDTO>, ChangesFetchable<WorkoutSummaryRegressionModel> {
    companion object {
        /**
         * Simple class name, usable as a log tag; it may be null, since simpleName is nullable.
         */
        val TAG = WorkoutSummaryRegressionModelService::class.simpleName
    }

    /**
     * Generic entry point for any SelectDTO; the unchecked cast throws ClassCastException if
     * another DTO type is passed.
     */
    @JvmName("upsertFromServerSelectDTO")
    fun upsertFromServer(dto: SelectDTO, accountId: Long, timestamp: Instant): Result<*, *> = upsertFromServer(dto as SelectSummaryRegressionModelDTO, accountId, timestamp)

    /**
     * Soft-deletes first, then detaches the model from its summary, then removes it; only the
     * outcome of the final remove is returned, and the earlier put results are discarded.
     */
    fun deleteWorkoutSummaryRegressionModelCascade(regression: WorkoutSummaryRegressionModel): Result<Boolean, ErrorInformation> {
        regression.deleted = true
        try {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            databaseResponseHandler.handleSuccess(box.put(regression))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

        // If the summary link is empty, nothing is detached here, and the next block throws and
        // hands that exception to the handler.
        regression.summary.target?.regressions?.remove(regression)
        try {
            val entityToUpdate = regression.summary.target ?: throw RuntimeException("Cant put a null object to the database!")
            val box = boxStore.boxFor<WorkoutSummary>()
            databaseResponseHandler.handleSuccess(box.put(entityToUpdate))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

        val result: Result<Boolean, ErrorInformation> = try {
            val entityToDelete = regression as Identifiable
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            // A null from the handler counts as Ok(false), so callers can tell a failed result
            // apart from a remove that found nothing.
            databaseResponseHandler.handleSuccess(box.remove(entityToDelete.id))
                ?: Ok(false)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }

        // When the remove fails, the entity stays in the box flagged deleted and uncommitted.
        if (result is Err) {
            regression.uncommitted = true
            try {
                val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
                databaseResponseHandler.handleSuccess(box.put(regression))
            } catch (e: Exception) {
                databaseResponseHandler.handleException(e)
            }
        }

        return result
    }

    /**
     * Updates the stored entity whose serverId matches dto.id, ignoring case, or builds a new one
     * linked to the account and summary; either way updatedAt is set to timestamp before the final
     * put.
     */
    override fun upsertFromServer(dto: SelectSummaryRegressionModelDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation> {
        var summarySyncItem: WorkoutSummaryRegressionModel? = null
        // If no serverId property is found in the metadata, no query runs and the record is always
        // inserted as new.
        WorkoutSummaryRegressionModel_.__INSTANCE.allProperties.firstOrNull { it.name == AbstractSynchronizableEntity::serverId.name }?.let {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            summarySyncItem = box.query {
                equal(it, dto.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.findFirst()
        }

        summarySyncItem?.let {
            // Clearing uncommitted marks the local copy as matching the server again.
            it.uncommitted = false
            it.a0 = dto.a0
            it.a1 = dto.a1
            it.a2 = dto.a2
            it.key = dto.key
            it.r2 = dto.r2
            // A missing ymin is stored as 0.0, for example a null from the server gives ymin 0.0.
            it.ymin = dto.ymin ?: 0.0
            it.deleted = dto.deleted
        } ?: let {
            val entityToInsert = WorkoutSummaryRegressionModel(
                a0 = dto.a0,
                a1 = dto.a1,
                a2 = dto.a2,
                key = dto.key,
                r2 = dto.r2,
                ymin = dto.ymin ?: 0.0
            ).apply {
                serverId = dto.id
                deleted = dto.deleted
                // If accountId has no Account, get returns null and the account link stays empty.
                account.target = boxStore.boxFor<Account>().get(accountId)
            }
            dto.summary?.let { summaryId ->
                var summary: WorkoutSummary? = null
                WorkoutSummary_.__INSTANCE.allProperties.firstOrNull { it.name == AbstractSynchronizableEntity::serverId.name }?.let {
                    val box = boxStore.boxFor<WorkoutSummary>()
                    summary = box.query {
                        // The summary lookup compares case-sensitively, unlike the
                        // case-insensitive regression lookup above.
                        equal(it, summaryId.id.toString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    }.findFirst()
                }
                summary?.let {
                    entityToInsert.summary.target = it
                    // The new model is added to the summary's regressions, and the summary is put
                    // before the model itself is saved below.
                    it.regressions.add(entityToInsert)
                    try {
                        val box = boxStore.boxFor<WorkoutSummary>()
                        databaseResponseHandler.handleSuccess(box.put(it))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }
            }

            summarySyncItem = entityToInsert
        }

        // Safe to force-unwrap, since one of the two branches above always assigns
        // summarySyncItem.
        summarySyncItem!!.updatedAt = timestamp
        return try {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            databaseResponseHandler.handleSuccess(box.put(summarySyncItem))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Inside binding, each bind stops at the first Err and returns it, so a failed insert skips
     * the update step.
     */
    override fun upsertFromServer(dtos: Collection<SelectSummaryRegressionModelDTO>, accountId: Long, timestamp: Instant): Result<Unit, ErrorInformation> = binding<Unit, ErrorInformation> {
        @Suppress("UNCHECKED_CAST")
        val regressionDtos = dtos as Collection<SelectSummaryRegressionModelDTO>
        val entries = WorkoutSummaryRegressionModel_.__INSTANCE.allProperties.firstOrNull { it.name == AbstractSynchronizableEntity::serverId.name }?.let {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            box.query {
                // One query fetches every stored entity whose serverId appears in the batch.
                `in`(it, regressionDtos.map { it.id.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.find()
        } ?: emptyList()

        // Holds the server ids, as strings, of entries that already exist locally.
        val serverIdNotInDatabaseList = entries.map { it.serverId.toString() }
        // For example, with DTO ids A, B and C and only B stored, A and C go to creation and B
        // goes to update.
        val notAvailableInDatabase = regressionDtos.filter { !serverIdNotInDatabaseList.contains(it.id.toString()) }
        if (notAvailableInDatabase.isNotEmpty()) {
            createDatabaseEntryFromDTOs(notAvailableInDatabase, accountId, timestamp).bind()
        }
        val availableInDatabase = regressionDtos.filter { serverIdNotInDatabaseList.contains(it.id.toString()) }
        if (availableInDatabase.isNotEmpty()) {
            updateDatabaseEntryFromDTOs(availableInDatabase, entries, timestamp).bind()
        }
    }

    /**
     * @param[dtoList] data transfer objects that are not in database and can be converted to an
     * entity and inserted to database
     */
    fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectSummaryRegressionModelDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Entities are collected and written in a single put, so the whole batch is stored by one
        // call.
        val entitiesToInsert: MutableList<WorkoutSummaryRegressionModel> = mutableListOf()
        dtoList.forEach { dto ->
            WorkoutSummaryRegressionModel(
                a0 = dto.a0,
                a1 = dto.a1,
                a2 = dto.a2,
                key = dto.key,
                r2 = dto.r2,
                ymin = dto.ymin ?: 0.0
            ).apply {
                // updatedAt is set while each entity is built; the summary is only linked from the
                // model side, and the summary's regressions list is not updated or put.
                updatedAt = timestamp
                serverId = dto.id
                deleted = dto.deleted
                // The Account is fetched once per DTO, and a missing account leaves the link
                // empty.
                account.target = boxStore.boxFor<Account>().get(accountId)
            }.also { entity ->
                dto.summary?.let { summaryId ->
                    var summary: WorkoutSummary? = null
                    WorkoutSummary_.__INSTANCE.allProperties.firstOrNull { it.name == AbstractSynchronizableEntity::serverId.name }?.let {
                        val box = boxStore.boxFor<WorkoutSummary>()
                        summary = box.query {
                            equal(it, summaryId.id.toString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        }.findFirst()
                    }
                    summary?.let {
                        entity.summary.target = it
                    }
                }

                entitiesToInsert.add(entity)
            }
        }

        return try {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            box.put(entitiesToInsert)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * @param[dtoList] data transfer objects that are already in database and can be converted to
     * entities and updated in the database
     */
    fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectSummaryRegressionModelDTO>,
        matchingEntryList: List<WorkoutSummaryRegressionModel>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Each stored entry takes values from the first DTO whose id equals its serverId; entries
        // without a match are put back unchanged.
        matchingEntryList.forEach {
            dtoList.find { dto -> dto.id == it.serverId }?.let { dto ->
                it.uncommitted = false
                it.a0 = dto.a0
                it.a1 = dto.a1
                it.a2 = dto.a2
                it.key = dto.key
                it.r2 = dto.r2
                // A null ymin is again stored as 0.0.
                it.ymin = dto.ymin ?: 0.0
                it.deleted = dto.deleted
                it.updatedAt = timestamp
            }
        }

        return try {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            box.put(matchingEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Hands the entity metadata to the base class's change stream; lastUpdate, accountId and
     * ignoreWithTimestamp are not used by this method.
     */
    override fun getChangedEntities(lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant?): Flow<List<WorkoutSummaryRegressionModel>> {
        return getChanges(WorkoutSummaryRegressionModel_.__INSTANCE)
    }

    /**
     * Conversion to the upload DTO is delegated entirely to the injected mapper.
     */
    fun toUpsertDTO(workoutSummaryRegressionModel: WorkoutSummaryRegressionModel): UpsertSummaryRegressionModelDTO = summaryRegressionDTOMapper.toUpsertDTO(workoutSummaryRegressionModel)

    /**
     * Removes every entity whose serverId matches one of the given UUIDs, ignoring case;
     * exceptions are not caught here and reach the caller.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        WorkoutSummaryRegressionModel_.__INSTANCE.allProperties.firstOrNull {
            it.name == AbstractSynchronizableEntity::serverId.name
        }?.let { serverIdProp ->
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            box.query {
                `in`(serverIdProp, serverIDs.map { it.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.remove()
        }
    }

    /**
     * Removes by local ObjectBox ids; the handler's result is not returned, so callers get no
     * signal whether the removal worked.
     */
    fun delete(summaryRegressionIds: List<Long>) {
        try {
            val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
            box.removeByIds(summaryRegressionIds)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }
}
