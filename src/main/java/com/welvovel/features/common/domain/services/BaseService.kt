/*
 * Provides a generic base for services that read and write ObjectBox entities, passing each
 * outcome through a DatabaseResponseHandler to get a Result. The two reactive selects start from
 * the DataStoreManager's session settings flow: for each settings value they start a fresh
 * ObjectBox query built with those settings, so query lambdas can filter by session state. Put and
 * delete helpers run at once and turn any thrown Exception into an error Result through the
 * handler. The property helpers find an ObjectBox Property by name in the given EntityInfo, build
 * an equality or `in` query on it and close the query after one call. When no property has that
 * name, they return null, false or an empty list without querying.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Identifiable
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.EntityInfo
import io.objectbox.Property
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Runs [block] and hands its value to [DatabaseResponseHandler.handleSuccess], or a thrown exception
 * to [DatabaseResponseHandler.handleException].
 */
inline fun <R> DatabaseResponseHandler.catch(block: () -> R): Result<R, ErrorInformation> = try {
    // handleSuccess also runs inside the try, so an exception from the handler's success path
    // reaches handleException as well; only Exception is caught, so Errors still propagate.
    handleSuccess(block())
} catch (e: Exception) {
    handleException(e)
}

abstract class BaseService<T : Identifiable>(
    @PublishedApi internal val databaseResponseHandler: DatabaseResponseHandler,
    @PublishedApi internal val boxStore: BoxStore,
    @PublishedApi internal val dataStoreManager: DataStoreManager,
    @PublishedApi internal val serverApiService: ServerApiService
) {
    /**
     * The method's own reified T is independent of the class's T, so a service can reach the Box
     * of any entity class, not only its own.
     */
    protected inline fun <reified T> box(): Box<T> = boxStore.boxFor(T::class.java)

    /**
     * With the default empty lambda the query has no conditions and emits every stored T.
     * transformLatest cancels the running query flow whenever the session settings emit again,
     * then re-queries with the new settings. Errors from either flow are handed to handleException
     * inside catch, which emits nothing, so the flow ends after such an error. Each query result
     * list is passed through handleSuccess before it is emitted.
     */
    protected inline fun <reified T : Identifiable> dbSelectAll(
        crossinline query: QueryBuilder<T>.(LocalSessionSettings) -> Unit = {}
    ): Flow<List<T>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { storeSettings ->
            emitAll(box<T>().query { query(storeSettings) }
                .asFlow()
                .catch { databaseResponseHandler.handleException(it) }
                .map { query -> databaseResponseHandler.handleSuccess(query) })
        }
        .defer()

    // Emits the first matching entity, or null when the query result is empty.
    protected inline fun <reified T : Identifiable> dbSelect(
        crossinline query: QueryBuilder<T>.(LocalSessionSettings) -> Unit,
    ): Flow<T?> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { settingsFlow ->
            emitAll(
                box<T>().query { query(settingsFlow) }
                    .asFlow()
                    .catch { databaseResponseHandler.handleException(it) }
                    .map { response -> databaseResponseHandler.handleSuccess(response.getOrNull(0)) }
                    .defer()
            )
        }

    protected inline fun <reified T> dbPut(entity: T?): Result<Long, ErrorInformation> = try {
        // This throw lands in the catch below, so a null entity comes back as an error Result from
        // handleException rather than as an exception to the caller.
        if (entity == null) {
            throw RuntimeException("Cant put a null object to the database!")
        }
        // Box.put returns the entity's ID, which is newly assigned when the entity had none yet.
        databaseResponseHandler.handleSuccess(box<T>().put(entity))
    } catch (e: Exception) {
        databaseResponseHandler.handleException(e)
    }

    /**
     * Box.put on a collection returns nothing, so success carries only Unit.
     */
    protected inline fun <reified T> dbPut(entities: List<T>): Result<Unit, ErrorInformation> = try {
        databaseResponseHandler.handleSuccess(box<T>().put(entities))
    } catch (e: Exception) {
        databaseResponseHandler.handleException(e)
    }

    protected inline fun <reified T : Identifiable> dbDelete(entity: T?): Result<Boolean, ErrorInformation> = try {
        // A null entity yields Ok(false) without touching the database; otherwise remove returns
        // whether an object with that id existed.
        entity?.run { databaseResponseHandler.handleSuccess(box<T>().remove(entity.id)) } ?: Ok(false)
    } catch (e: Exception) {
        databaseResponseHandler.handleException(e)
    }

    protected inline fun <reified T : Identifiable> dbDelete(entityIds: List<Long>): Result<Unit, ErrorInformation> = try {
        databaseResponseHandler.handleSuccess(box<T>().removeByIds(entityIds))
    } catch (e: Exception) {
        databaseResponseHandler.handleException(e)
    }

    /**
     * Matches the value exactly against the property whose name equals property, with Strings
     * compared case-sensitively. Only String, Long, Boolean and Date values get a condition. Any
     * other type, Int included, throws outside any Result wrapping, and an unknown property name
     * returns false.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> existsByProperty(
        entityInfo: R,
        property: String,
        value: Any,
    ): Boolean {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val builder = box<T>().query()
            when (value) {
                is String -> {
                    builder.equal(
                        fields as Property<T>,
                        value,
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                }

                is Long -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Boolean -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Date -> {
                    builder.equal(fields as Property<T>, value)
                }

                else -> {
                    throw RuntimeException("")
                }
            }
            // use closes the built query after findFirst; any single match is enough to return
            // true.
            if (builder.build()
                    .use { it.findFirst() } != null
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Like existsByProperty, but returns the first matching entity and also accepts UUID and Int
     * values; it returns null both when the property name is unknown and when nothing matches.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> findByProperty(
        entityInfo: R,
        property: String,
        value: Any,
    ): T? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val builder = box<T>().query()
            when (value) {
                is String -> {
                    builder.equal(
                        fields as Property<T>,
                        value,
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                }

                is Long -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Boolean -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Date -> {
                    builder.equal(fields as Property<T>, value)
                }

                is UUID -> {
                    // A UUID is compared as its string form, ignoring case, so the stored value
                    // may use either letter case.
                    builder.equal(
                        fields as Property<T>,
                        value.toString(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }

                is Int -> {
                    // Int is widened to Long before comparing, e.g. 5 is queried as 5L.
                    builder.equal(fields as Property<T>, value.toLong())
                }

                else -> {
                    throw RuntimeException("Unsupported property type ${value::class.qualifiedName}")
                }
            }
            return builder.build()
                .use { it.findFirst() }
        }
        return null
    }

    /**
     * Accepts the same value types as existsByProperty and returns every match. The result is an
     * empty list when nothing matches but null when the property name is unknown, so callers must
     * tell the two apart.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> findAllByProperty(
        entityInfo: R,
        property: String,
        value: Any,
    ): MutableList<T>? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val builder = box<T>().query()
            when (value) {
                is String -> {
                    builder.equal(
                        fields as Property<T>,
                        value,
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                }

                is Long -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Boolean -> {
                    builder.equal(fields as Property<T>, value)
                }

                is Date -> {
                    builder.equal(fields as Property<T>, value)
                }

                else -> {
                    throw RuntimeException("")
                }
            }
            return builder.build()
                .use { it.find() }
        }
        return null
    }

    /**
     * Delegates to Box.get with the id array; no session settings or Result wrapping apply here.
     */
    protected inline fun <reified T> findAllByIdIn(value: LongArray): MutableList<T> {
        return box<T>().get(value)
    }

    protected inline fun <reified T, reified R : EntityInfo<T>> findAllByPropertyIn(
        entityInfo: R,
        property: String,
        value: LongArray,
    ): MutableList<T>? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            // The query extension builds and returns a Query with the `in` condition, which use
            // closes after find.
            val query = box<T>().query {
                `in`(
                    fields as Property<T>,
                    value,
                )
            }
            return query.use { it.find() }
        }
        return null
    }

    /**
     * Same as the LongArray overload but for Int-valued properties.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> findAllByPropertyIn(
        entityInfo: R,
        property: String,
        value: IntArray,
    ): MutableList<T>? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val query = box<T>().query {
                `in`(
                    fields as Property<T>,
                    value,
                )
            }
            return query.use { it.find() }
        }
        return null
    }

    /**
     * String values are matched ignoring case, e.g. "abc" also finds "ABC".
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> findAllByPropertyIn(
        entityInfo: R,
        property: String,
        value: Array<String>,
    ): MutableList<T>? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val query = box<T>().query {
                `in`(
                    fields as Property<T>,
                    value,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
            return query.use { it.find() }
        }
        return null
    }

    /**
     * Deletes every entity whose property value is in the array, ignoring case, and returns the
     * number removed; null means the property name was not found.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> removeAllByPropertyIn(
        entityInfo: R,
        property: String,
        value: Array<String>,
    ): Long? {
        val fields = entityInfo.allProperties.find { it.name == property }
        if (fields != null) {
            val query = box<T>().query {
                `in`(
                    fields as Property<T>,
                    value,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
            return query.use { it.remove() }
        }
        return null
    }

    /**
     * Looks up the fixed "serverId" property and matches the UUIDs as strings with case-sensitive
     * comparison. UUID.toString gives lowercase hex, so stored ids in upper case will not match
     * here, unlike in findByExternalId. Without a serverId property it returns an empty list
     * rather than null.
     */
    protected inline fun <reified T : AbstractSynchronizableEntity, reified R : EntityInfo<T>> findAllByServerIdIn(
        entityInfo: R,
        serverIds: List<UUID>,
    ): MutableList<T> {
        val fields = entityInfo.allProperties.find { it.name == "serverId" }
        if (fields != null) {
            val query = box<T>().query {
                `in`(
                    fields as Property<T>,
                    serverIds.map { it.toString() }
                        .toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )
            }
            return query.use { it.find() }
        }
        return mutableListOf()
    }

    protected inline fun <reified T, reified R : EntityInfo<T>> findByExternalId(
        entityInfo: R,
        value: UUID,
    ): T? {
        val fields = entityInfo.allProperties.find { it.name == "serverId" }
        if (fields != null) {
            val builder = box<T>().query()
            // subject is always a UUID, so none of the typed branches can match and the else
            // branch always runs, comparing the UUID's string form case-insensitively against
            // serverId.
            when (val subject: Any = value) {
                is String -> {
                    builder.equal(
                        fields as Property<T>,
                        subject,
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                }

                is Long -> {
                    builder.equal(fields as Property<T>, subject)
                }

                is Boolean -> {
                    builder.equal(fields as Property<T>, subject)
                }

                is Date -> {
                    builder.equal(fields as Property<T>, subject)
                }

                else -> {
                    builder.equal(
                        fields as Property<T>,
                        value.toString(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }
            }
            return builder.build()
                .use { it.findFirst() }
        }
        return null
    }

    /**
     * Matches the "key" property exactly and case-sensitively; returns null when the entity has no
     * such property or no row matches.
     */
    protected inline fun <reified T, reified R : EntityInfo<T>> findByKey(
        entityInfo: R,
        value: String,
    ): T? {
        val fields = entityInfo.allProperties.find { it.name == "key" }
        if (fields != null) {
            val builder = box<T>().query()
            builder.equal(fields as Property<T>, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
            return builder.build()
                .use { it.findFirst() }
        }
        return null
    }
}
