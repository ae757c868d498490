/*
 * Keeps locally stored Message rows (key, locale, content) in step with server DTOs and resolves
 * the text to show for a key. getTranslation requires an English row, then prefers one in the
 * device language if it exists. The single upsert finds a row by its serverId property, updates it
 * or builds a new one, stamps updatedAt and stores it. The bulk upsert fetches all rows matching
 * the DTO ids at once, creates entities for unmatched DTOs and then updates matched ones. Every
 * database write is wrapped by databaseResponseHandler into a Result instead of throwing.
 */
package com.welvovel.features.common.domain.services

import androidx.compose.ui.text.intl.Locale

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.MessageDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Message
import com.welvovel.database.entities.Message_
import com.welvovel.resources.common.ErrorInformation

import dagger.Module

import io.objectbox.BoxStore
import io.objectbox.EntityInfo
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import java.time.Instant
import java.util.Date
import java.util.UUID

import javax.inject.Inject

@Module
class MessageService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) : BaseService<Message>(
    databaseResponseHandler = databaseResponseHandler,
    boxStore = boxStore,
    dataStoreManager = dataStoreManager,
    serverApiService = serverApiService
), ApiInsertable<MessageDTO> {
    companion object {
        val TAG = MessageService::class.simpleName
    }

    /**
     * Returns the English row for the key, or the row in the current device language when one
     * exists.
     */
    fun getTranslation(key: String): Message {
        val box = boxStore.boxFor(Message::class.java)
        val queryBuilder = box.query()

        // Fetch English first
        queryBuilder
            .equal(Message_.key, key, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .equal(Message_.locale, "en", QueryBuilder.StringOrder.CASE_SENSITIVE)
        // The English lookup matches the key ignoring case, while the localized lookup below
        // matches it exactly.
        var result = queryBuilder.build().findFirst()

        // An English row is mandatory: without one this throws even if a row in the device
        // language exists.
        if (result == null) {
            throw IllegalStateException("No translation found for key: $key")
        }

        // If not English, prefer the current language's translation and fall back to English
        if (Locale.current.language != "en") {
            // A fresh query builder is used so the English conditions above are not combined with
            // the localized ones.
            val localizedQueryBuilder = boxStore.boxFor(Message::class.java).query()
            localizedQueryBuilder
                .equal(Message_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(
                    Message_.locale,
                    Locale.current.language,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )
            val translation = localizedQueryBuilder.build().findFirst()
            // When the device language has no row, the English result found earlier is kept.
            if (translation != null) {
                result = translation
            }
        }
        return result
    }

    override fun upsertFromServer(
        dto: MessageDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        // Looks up the serverId property by name in the entity metadata; if none is found, no
        // query is made and the DTO is treated as new.
        val property = (Message_.__INSTANCE as EntityInfo<Message>)
            .allProperties
            .find { it.name == "serverId" }

        var serverData: Message?

        if (property != null) {
            val boxMessage = boxStore.boxFor(Message::class.java)
            val queryBuilder = boxMessage.query()

            // Picks the equal overload from the runtime type of dto.id: Int is widened to Long,
            // UUID is compared as a string ignoring case, and any other type throws outside the
            // Result path.
            when (val value: Any = dto.id) {
                is String -> queryBuilder.equal(
                    property as Property<Message>,
                    value as String,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )

                is Long -> queryBuilder.equal(property as Property<Message>, value as Long)
                is Boolean -> queryBuilder.equal(property as Property<Message>, value as Boolean)
                is Date -> queryBuilder.equal(property as Property<Message>, value)
                is UUID -> queryBuilder.equal(
                    property as Property<Message>,
                    value.toString(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
                is Int -> queryBuilder.equal(property as Property<Message>, value.toLong())
                else -> throw RuntimeException("Unsupported property type ${value::class.qualifiedName}")
            }

            val query = queryBuilder.build()
            serverData = query.findFirst()
        } else {
            serverData = null
        }

        // An existing row keeps its local id, so the put below overwrites it instead of adding a
        // row.
        if (serverData != null) {
            serverData.content = dto.content
            serverData.key = dto.key
            serverData.locale = dto.locale
        } else {
            serverData = Message(
                locale = dto.locale,
                key = dto.key,
                content = dto.content
            )
            // serverId is set after construction because the constructor call takes only locale,
            // key and content.
            serverData.serverId = dto.id
        }
        // Set in both branches, so every row written here carries the sync timestamp.
        serverData.updatedAt = timestamp

        return try {
            // put returns the stored row's id, which handleSuccess turns into the Ok value; any
            // exception becomes an Err through handleException.
            val value = databaseResponseHandler.handleSuccess(
                boxStore.boxFor(Message::class.java).put(serverData)
            )
            value
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<MessageDTO>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Each DTO becomes a new entity stamped with the same timestamp, and the whole list is
        // stored with one put.
        val list = dtoList.map { dto ->
            Message(
                locale = dto.locale,
                key = dto.key,
                content = dto.content
            ).apply {
                serverId = dto.id
                updatedAt = timestamp
            }
        }

        return try {
            databaseResponseHandler.handleSuccess(
                boxStore.boxFor(Message::class.java).put(list)
            )
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<MessageDTO>,
        matchingEntryList: List<Message>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Each existing entry takes the values of the first DTO whose id equals its serverId;
        // entries with no such DTO are still put back unchanged.
        matchingEntryList.forEach {
            dtoList.firstOrNull { x -> x.id == it.serverId }?.let { x ->
                it.content = x.content
                it.key = x.key
                it.locale = x.locale
                it.updatedAt = timestamp
                it.serverId = x.id
            }
        }

        return try {
            databaseResponseHandler.handleSuccess(
                boxStore.boxFor(Message::class.java).put(matchingEntryList)
            )
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    override fun upsertFromServer(
        dtos: Collection<MessageDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // Inside binding, each bind() yields the Ok value or ends the block with the first Err, so
        // a failed create skips the update.
        return binding {
            var matchingEntries: MutableList<Message>? = null

            val property = (Message_.__INSTANCE as EntityInfo<Message>)
                .allProperties
                .find { it.name == "serverId" }
            if (property != null) {
                // Matches all DTO ids in one query by comparing their string forms, ignoring case,
                // against serverId.
                matchingEntries = boxStore.boxFor(Message::class.java).query()
                    .`in`(property as Property<Message>,
                        dtos.map { it.id.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .find()
            }

            // With no serverId property the list is empty, so every DTO goes to the create step.
            matchingEntries = matchingEntries ?: mutableListOf()
            // Server ids are compared as strings so they line up with the string ids used in the
            // query. For example, with DTO ids 5 and 7 and only a stored row with serverId 5, DTO
            // 7 is created and row 5 is updated.
            val matchingEntriesServerIds = matchingEntries.map { it.serverId.toString() }

            val dtosWithoutMatchingDatabaseEntry =
                dtos.filterNot { it.id.toString() in matchingEntriesServerIds }
            if (dtosWithoutMatchingDatabaseEntry.isNotEmpty()) {
                // New rows are created before existing ones are updated; the create step is
                // skipped when its list is empty.
                createDatabaseEntryFromDTOs(dtosWithoutMatchingDatabaseEntry, timestamp).bind()
            }

            val dtosWithMatchingDatabaseEntry =
                dtos.filter { it.id.toString() in matchingEntriesServerIds }
            if (dtosWithMatchingDatabaseEntry.isNotEmpty()) {
                // Passes every matched entry; updateDatabaseEntryFromDTOs pairs each one with its
                // DTO again by id.
                updateDatabaseEntryFromDTOs(
                    dtoList = dtosWithMatchingDatabaseEntry,
                    matchingEntryList = matchingEntries,
                    timestamp = timestamp
                ).bind()
            }
        }
    }
}
