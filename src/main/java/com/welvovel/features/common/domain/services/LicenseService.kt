/*
 * Writes license records received from the server into the local ObjectBox store, either one DTO
 * at a time or as a batch. Both paths match existing rows by the `key` property, update the rows
 * that match, create rows for keys not yet stored, and raise `maxDevices` to at least 2 before
 * saving. The batch path inserts new rows first and then updates existing ones inside a `binding`
 * block, so an error from the insert stops the update. Database exceptions become
 * `ErrorInformation` results through `databaseResponseHandler` instead of being thrown.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectLicenseDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.License
import com.welvovel.database.entities.License_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import java.time.Instant
import javax.inject.Inject

@Module
@InstallIn(SingletonComponent::class)
class LicenseService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) :
    BaseService<License>(databaseResponseHandler, boxStore, dataStoreManager, serverApiService),
    ApiInsertable<SelectLicenseDTO> {

    /**
     * Returns the ObjectBox id from `put` on success. `accountId` and `timestamp` are accepted
     * here but not read.
     */
    override fun upsertFromServer(
        dto: SelectLicenseDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val licenseKey = dto.key
        // Finds the `key` property by name in the generated entity metadata; if no property is
        // found, no query runs and a new row is always created.
        val keyProperty = License_.__INSTANCE.allProperties.find { it.name == "key" }
        val entryFromList = keyProperty?.let {
            boxStore.boxFor(License::class.java).query()
                .equal(it, licenseKey, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst()
        }
        /*
            The following line ensures, that the values with which the db is filled,
            won't cause problems because of constraint violations.

            Be careful, because this may cause behavior that is not congruent with the
            server database.
        */
        val maxDevices = 2L

        val fullEntry: License
        if (entryFromList != null) {
            entryFromList.maxAthletes = dto.maxAthletes
            // The minimum of 2 applies to both paths: a DTO with maxDevices 1 is stored as 2,
            // while 5 is stored as 5.
            entryFromList.maxDevices = if (dto.maxDevices < maxDevices) maxDevices else dto.maxDevices
            entryFromList.name = dto.name
            entryFromList.key = dto.key
            fullEntry = entryFromList
        } else {
            fullEntry = License(dto.name, dto.maxAthletes, if (dto.maxDevices < maxDevices) maxDevices else dto.maxDevices)
            fullEntry.key = dto.key
        }

        return try {
            val res = boxStore.boxFor(License::class.java).put(fullEntry)
            return databaseResponseHandler.handleSuccess(res)
        } catch (err: java.lang.Exception) {
            return databaseResponseHandler.handleException(err)
        }
    }

    /**
     * Unlike the single-DTO overload, this lookup ignores case, while the split into new and
     * existing DTOs below uses exact string equality.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectLicenseDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> = binding {
        val stringKeys = dtos.map { it.key }

        val keyProperty = License_.__INSTANCE.allProperties.find { it.name == "key" }
        val entrySearchList = keyProperty?.let {
            boxStore.boxFor(License::class.java).query()
                .`in`(it, stringKeys.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find()
        }

        // A missing `key` property yields an empty match list, so every DTO is treated as new.
        val matchingEntryList = entrySearchList ?: listOf()
        val existingKeys = matchingEntryList.map { it.key }

        // DTOs that share a key with no stored row each produce a separate new row, because
        // duplicates are not removed here.
        val newDtos = dtos.filterNot { existingKeys.contains(it.key) }
        if (newDtos.isNotEmpty()) {
            // `bind()` returns early from `binding` with the error, so the update step below is
            // skipped when the insert fails.
            createDatabaseEntryFromDTOs(newDtos, accountId, timestamp).bind()
        }

        val existingDtos = dtos.filter { existingKeys.contains(it.key) }

        if (existingDtos.isNotEmpty()) {
            updateDatabaseEntryFromDTOs(existingDtos, matchingEntryList, timestamp).bind()
        }
    }

    /**
     * Saves every entity in a single `put` call, so success is reported only once for the whole
     * list.
     */
    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectLicenseDTO>,
        accountId: Long,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {
        /*
            The following line ensures, that the values with which the db is filled,
            won't cause problems because of constraint violations.

            Be careful, because this may cause behavior that is not congruent with the
            server database.
        */
        val maxDevices = 2L

        val entryList = mutableListOf<License>()
        for (dto in dtoList) {
            val dbEntry = License(
                dto.name,
                dto.maxAthletes,
                if (dto.maxDevices < maxDevices) maxDevices else dto.maxDevices
            )
            dbEntry.key = dto.key
            entryList.add(dbEntry)
        }

        return try {
            boxStore.boxFor(License::class.java).put(entryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (err: java.lang.Exception) {
            databaseResponseHandler.handleException(err)
        }
    }

    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectLicenseDTO>,
        matchingEntryList: List<License>,
        timestamp: Instant,
    ): Result<Unit, ErrorInformation> {
        /*
            The following lines ensure, that the values with which the db is filled,
            won't cause problems because of constraint violations.

            Be careful, because these lines may cause behavior that is not congruent with the
            server database.
        */
        val maxDevices = 2L

        // Updates the fetched entities in place. A stored row with no matching DTO is saved again
        // unchanged, and when several DTOs share a key only the first one is applied.
        val entryList = matchingEntryList
        for (adjustingEntry in entryList) {
            dtoList.firstOrNull { adjustingEntry.key == it.key }?.let { dto ->
                adjustingEntry.maxAthletes = dto.maxAthletes
                adjustingEntry.maxDevices = if (dto.maxDevices < maxDevices) maxDevices else dto.maxDevices
                adjustingEntry.name = dto.name
                adjustingEntry.key = dto.key
            }
        }

        return try {
            // Saves all matched rows in one `put` call; any exception is passed to
            // `handleException` instead of being thrown to the caller.
            boxStore.boxFor(License::class.java).put(entryList)
            databaseResponseHandler.handleSuccess(Unit)
        } catch (err: java.lang.Exception) {
            databaseResponseHandler.handleException(err)
        }
    }

    companion object {
        val TAG = LicenseService::class.simpleName
    }
}
