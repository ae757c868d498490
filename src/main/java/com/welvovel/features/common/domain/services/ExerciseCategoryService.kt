/*
 * Keeps the local ObjectBox store of exercise categories in step with category DTOs from the
 * server, and links categories to their allowed tags. Server data comes in through the two
 * upsertFromServer overloads. The single form matches an entity by serverId. The collection form
 * matches by key, splits the DTOs into new and existing ones, then calls a create helper and after
 * it an update helper. assignedTags is separate: it joins tags to categories that are already
 * stored. Writes are wrapped so that failures go to databaseResponseHandler.handleException and
 * successes to handleSuccess, and the value of that call is what the method returns.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectExerciseCategoryDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseCategory_
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.ExerciseTag_
import com.welvovel.features.common.utils.mapExerciseTagProperties
import com.welvovel.resources.common.ErrorInformation

import dagger.Module

import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder

import java.time.Instant

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * boxStore and databaseResponseHandler are read through the base service, because the constructor
 * passes them on without keeping its own copies; messageService is the only dependency held here,
 * and it is used only for tag mapping.
 */
@Module
class ExerciseCategoryService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val messageService: MessageService,
) : AbstractManagementSyncService<ExerciseCategory>(
    databaseResponseHandler = databaseResponseHandler,
    boxStore = boxStore,
    dataStoreManager = dataStoreManager,
    serverApiService = serverApiService
),
    ChangesFetchable<ExerciseCategory>,
    ApiInsertable<SelectExerciseCategoryDTO> {
    companion object {
        val TAG = ExerciseCategoryService::class.simpleName
    }

    /**
     * For each DTO, finds the stored category whose serverId equals the DTO id as text, ignoring
     * case. It then finds every tag whose serverId is among the DTO's allowed tag ids and links
     * the two both ways: the category joins each tag's categories, and the tags join the
     * category's allowedTags. Tags are written one by one inside the loop, while categories are
     * gathered and written in one put at the end, so the returned Result reflects only that final
     * write.
     */
    fun assignedTags(dtoList: List<SelectExerciseCategoryDTO>, accountId: Long): Result<Unit, ErrorInformation> {
        val exerciseCategoriesWithIdsToUpdate: MutableCollection<ExerciseCategory> = mutableListOf()
        dtoList.forEach { currentDTO ->
            // Properties are resolved by name; a missing property yields no match.
            val serverIdProperty = ExerciseCategory_.__INSTANCE.allProperties.find { it.name == "serverId" }
            // This is null when the serverId property is absent or no row matches, and the DTO
            // then falls to the else branch.
            val existingExerciseCategory = serverIdProperty?.let { property ->
                boxStore.boxFor(ExerciseCategory::class).query {
                    equal(property, currentDTO.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }.findFirst()
            }
            if (existingExerciseCategory != null) {
                // The ids become strings so the in-query can compare them against the string
                // serverId column.
                val allowedTagIds = currentDTO.allowedTags.map { it.id.toString() }.toTypedArray()
                val tagServerIdProperty = ExerciseTag_.__INSTANCE.allProperties.find { it.name == "serverId" }
                val exerciseTags = tagServerIdProperty?.let { property ->
                    boxStore.boxFor(ExerciseTag::class).query {
                        `in`(property, allowedTagIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    }.find()
                } ?: emptyList()
                // Tags are mapped before the relation changes and before each put, so the stored
                // tag carries whatever the mapping sets on it.
                exerciseTags.forEach { mapExerciseTagProperties(it, messageService) }
                exerciseTags.forEach { tag ->
                    tag.categories.add(existingExerciseCategory)
                    // Each tag is stored on its own; a failure is reported but does not stop the loop.
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(ExerciseTag::class).put(tag))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }
                existingExerciseCategory.allowedTags.addAll(exerciseTags)
                exerciseCategoriesWithIdsToUpdate.add(existingExerciseCategory)
            } else {
                // A DTO with no stored category is reported, but the returned value is dropped, so
                // the loop goes on and the method can still end in success.
                databaseResponseHandler.handleException(IllegalStateException())
            }
        }
        // All matched categories are written in one call; the collection is empty when no DTO
        // matched a stored category.
        return try {
            boxStore.boxFor(ExerciseCategory::class).put(exerciseCategoriesWithIdsToUpdate)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Looks up a category by serverId. If one is found, its fields are overwritten from the DTO
     * and isUncommitted is cleared; otherwise a new entity is built from the same fields. Either
     * way serverId is then set to the DTO id, and the Long returned on success is the id that put
     * gives back.
     */
    override fun upsertFromServer(dto: SelectExerciseCategoryDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation> {
        val serverIdProperty = ExerciseCategory_.__INSTANCE.allProperties.find { it.name == "serverId" }
        val exerciseCategory =
            (serverIdProperty?.let { property ->
                boxStore.boxFor(ExerciseCategory::class).query {
                    equal(property, dto.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }.findFirst()
            }
                ?.also { entity ->
                    entity.apply {
                        deprecated = dto.deprecated
                        name = dto.name
                        key = dto.key
                        rm1Coefficient = dto.rm1Coefficient
                        type = dto.type
                        detail = dto.detail
                        minAppVersionAndroid = dto.minAppVersionAndroid
                        minAppVersionIos = dto.minAppVersionIos
                        minFirmwareApiVersion = dto.minFirmwareApiVersion
                        isUncommitted = false
                    }
                } ?: ExerciseCategory(
                key = dto.key,
                name = dto.name,
                detail = dto.detail,
                type = dto.type,
                rm1Coefficient = dto.rm1Coefficient,
                deprecated = dto.deprecated,
                minAppVersionIos = dto.minAppVersionIos,
                minAppVersionAndroid = dto.minAppVersionAndroid,
                minFirmwareApiVersion = dto.minFirmwareApiVersion,
            )).apply { serverId = dto.id }
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(ExerciseCategory::class).put(exerciseCategory))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    override fun upsertFromServer(
        dtos: Collection<SelectExerciseCategoryDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {
        // binding stops at the first bind() that holds an error, so a failed create skips the
        // update and that error becomes the result.
        return binding {
            val dtoKeys = dtos.map { it.key }.toTypedArray()
            // Unlike the single overload, this one matches entities by key rather than by
            // serverId.
            val keyProperty = ExerciseCategory_.__INSTANCE.allProperties.find { it.name == "key" }
            val matchingEntities = keyProperty?.let { property ->
                boxStore.boxFor(ExerciseCategory::class).query {
                    `in`(property, dtoKeys, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }.find()
            } ?: emptyList()
            // Matching below compares keys case-insensitively, as the query above does, so an
            // entity whose key differs only in case is treated as an existing entry.
            val matchingEntriesKeys = matchingEntities.map { it.key }
            // Each DTO lands in exactly one of the two lists, because this filter and the one
            // below test the same condition with none and any. Example: DTO keys Squat and Row
            // against a stored key squat put Squat in the update list and Row in the create list.
            val newEntriesToCreate = dtos.filter { dto -> matchingEntriesKeys.none { it.equals(dto.key, ignoreCase = true) } }
            if (newEntriesToCreate.isNotEmpty()) {
                createDatabaseEntryFromDTOs(
                    dtoList = newEntriesToCreate,
                    accountId = accountId,
                    timestamp = timestamp,
                ).bind()
            }
            val existingEntriesToUpdate = dtos.filter { dto -> matchingEntriesKeys.any { it.equals(dto.key, ignoreCase = true) } }
            if (existingEntriesToUpdate.isNotEmpty()) {
                updateDatabaseEntryFromDTOs(
                    dtoList = existingEntriesToUpdate,
                    matchingEntryList = matchingEntities,
                    timestamp = timestamp
                ).bind()
            }
        }
    }

    /**
     * The arguments are not used; changes come from the base getChanges for the ExerciseCategory
     * entity info.
     */
    override fun getChangedEntities(lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant?): Flow<List<ExerciseCategory>> {
        return getChanges(ExerciseCategory_.__INSTANCE)
    }

    /**
     * Builds one new entity per DTO, stamping serverId and updatedAt, and writes them all in one
     * put; two DTOs with the same key would both be created as separate rows.
     */
    private fun createDatabaseEntryFromDTOs(dtoList: Collection<SelectExerciseCategoryDTO>, accountId: Long, timestamp: Instant): Result<Unit, ErrorInformation> {
        val entries = dtoList.map { dto ->
            ExerciseCategory(
                key = dto.key,
                name = dto.name,
                detail = dto.detail,
                type = dto.type,
                rm1Coefficient = dto.rm1Coefficient,
                deprecated = dto.deprecated,
                minAppVersionIos = dto.minAppVersionIos,
                minAppVersionAndroid = dto.minAppVersionAndroid,
                minFirmwareApiVersion = dto.minFirmwareApiVersion,
            ).apply {
                serverId = dto.id
                updatedAt = timestamp
            }
        }
        return try {
            boxStore.boxFor(ExerciseCategory::class).put(entries)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectExerciseCategoryDTO>,
        matchingEntryList: List<ExerciseCategory>,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {
        // Pairs each stored entity with the first DTO whose key matches it, ignoring case. An
        // entity with no match is left unchanged but is still written back below.
        matchingEntryList.forEach { existingLocalEntry ->
            val matchingServerEntry = dtoList.find { serverEntry -> serverEntry.key.equals(existingLocalEntry.key, ignoreCase = true) }
            if (matchingServerEntry != null) {
                // The DTO fields are copied onto the existing entry along with updatedAt and serverId.
                existingLocalEntry.apply {
                    key = matchingServerEntry.key
                    name = matchingServerEntry.name
                    detail = matchingServerEntry.detail
                    type = matchingServerEntry.type
                    rm1Coefficient = matchingServerEntry.rm1Coefficient
                    deprecated = matchingServerEntry.deprecated
                    minAppVersionAndroid = matchingServerEntry.minAppVersionAndroid
                    minAppVersionIos = matchingServerEntry.minAppVersionIos
                    minFirmwareApiVersion = matchingServerEntry.minFirmwareApiVersion
                    updatedAt = timestamp
                    serverId = matchingServerEntry.id
                }
            }
        }
        return try {
            // The whole matched list goes into one put, so every paired entity's new fields are
            // stored by the same call.
            boxStore.boxFor(ExerciseCategory::class).put(matchingEntryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }
}
