/*
 * Keeps ExerciseTag rows in the local ObjectBox store in step with server DTOs and exposes them as
 * flows. The read methods restart a box query each time session settings emit, and route every
 * result or error through databaseResponseHandler. The write methods look up stored rows by
 * serverId, then either build new entities or overwrite existing ones from the DTOs, run
 * mapExerciseTagProperties on each, and put them. Each write reports a Result through the same
 * handler.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.SelectDTO
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectExerciseTagDTO
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.ExerciseTag_
import com.welvovel.features.common.utils.mapExerciseTagProperties
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Only messageService is kept as a field; the other dependencies go to the base class, whose
 * boxStore, databaseResponseHandler and dataStoreManager are used throughout. messageService is
 * passed to mapExerciseTagProperties for every entity written.
 */
@Module
class ExerciseTagService @Inject constructor(
  boxStore: BoxStore,
  databaseResponseHandler: DatabaseResponseHandler,
  dataStoreManager: DataStoreManager,
  serverApiRequest: ServerApiService,
  private val messageService: MessageService,
) : AbstractManagementSyncService<ExerciseTag>(
  databaseResponseHandler,
  boxStore,
  dataStoreManager,
  serverApiRequest,
), ChangesFetchable<ExerciseTag>, ApiInsertable<SelectExerciseTagDTO> {

  /**
   * Each emission of sessionSettings cancels the running query flow, because of transformLatest,
   * and starts a new one over every ExerciseTag row, with no filter. Errors from either flow go to
   * handleException.
   */
  fun getTags(): Flow<List<ExerciseTag>> = (
    dataStoreManager.sessionSettings
      .catch { exception ->
        databaseResponseHandler.handleException(exception)
      }.transformLatest { _ ->
        emitAll(boxStore
          .boxFor(ExerciseTag::class.java)
          .query()
          .build()
          .asFlow()
          .catch { exception ->
            databaseResponseHandler.handleException(exception)
          }
          .map { entryList ->
            databaseResponseHandler.handleSuccess(entryList)
          } // entries are emitted wrapped by the response handler
        )
      }
  ).defer()

  /**
   * The query is rebuilt for every sessionSettings emission, so a newer lastManagementSync narrows
   * the result at once. The filter comes only from sessionSettings.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getChangedEntities(
    lastUpdate: Long,
    accountId: Long,
    ignoreWithTimestamp: Instant?
  ): Flow<List<ExerciseTag>> = dataStoreManager.sessionSettings.catch { exception ->
    databaseResponseHandler.handleException(exception)
  }.transformLatest { sessionSettings ->
    // entries updated since the last management sync
    val allUpdatedEntries: Query<ExerciseTag> = boxStore.boxFor(ExerciseTag::class.java).query().apply {
      // greater is strict, so a row whose updatedAt equals lastManagementSync is not returned;
      // with a sync at 1000, rows at 1000 are skipped and rows at 1001 are kept.
      this
        .greater(ExerciseTag_.updatedAt, sessionSettings.lastManagementSync)
    }.build()

    emitAll(
      (
        allUpdatedEntries
          .asFlow()
          .catch { exception ->
            databaseResponseHandler.handleException(exception)
          }
          .map { entryList ->
            databaseResponseHandler.handleSuccess(entryList)
          } // entries are emitted wrapped by the response handler
      ).defer()
    )
  }

  /**
   * UUIDs are matched as strings, case-insensitively, and every match is removed by a single
   * Query.remove. No Result is returned, so store exceptions reach the caller.
   */
  fun deleteAllByServerID(serverIDs: List<UUID>) {
    boxStore
      .boxFor(ExerciseTag::class.java)
      // fetch entries with IDs
      .query()
      .`in`(ExerciseTag_.serverId, serverIDs.map(UUID::toString).toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
      .build()
      // remove
      .let(Query<ExerciseTag>::remove)
  }

  /**
   * Creates and stores a new [ExerciseTag] for every DTO in [dtoList].
   */
  private fun createDatabaseEntryFromDTOs(dtoList: Collection<SelectExerciseTagDTO>, accountId: Long, timestamp: Instant): Result<Unit, ErrorInformation> {
    // accountId is not read here. serverId, deleted and updatedAt are set after construction, and
    // mapExerciseTagProperties runs last, so it sees those values.
    val transformedDbList: List<ExerciseTag> = dtoList.map{ dtoItem ->
      ExerciseTag(
          order = dtoItem.order,
          key = dtoItem.key,
          deprecated = dtoItem.deprecated,
          groupKey = dtoItem.groupKey,
          adjustable = dtoItem.adjustable,
          filterable = dtoItem.filterable,
          visible = dtoItem.visible,
          minAppVersionAndroid = dtoItem.minAppVersionAndroid,
          minAppVersionIos = dtoItem.minAppVersionIos,
          minFirmwareApiVersion = dtoItem.minFirmwareApiVersion,
          ).apply {
          this.serverId = dtoItem.id
          this.deleted = dtoItem.deleted
          this.updatedAt = timestamp
          mapExerciseTagProperties(this, messageService)
        }
    }
    // The whole list goes in one put, and any exception becomes the handler's error result.
    return try {
      boxStore.boxFor(ExerciseTag::class.java).put(transformedDbList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (exception: Exception) {
      databaseResponseHandler.handleException(exception)
    }
  }

  /**
   * Updates the entries of [matchingEntryList] from the DTOs in [dtoList] with the same key and stores them.
   */
  private fun updateDatabaseEntryFromDTOs(dtoList: Collection<SelectExerciseTagDTO>, matchingEntryList: List<ExerciseTag>, timestamp: Instant): Result<Unit, ErrorInformation> {
    // apply mutates matchingEntryList in place and returns that same list, so all of its entries
    // are put again. Entries are paired with DTOs by key, not by serverId, and find takes the
    // first DTO with an equal key. An entry with no DTO of the same key is stored unchanged.
    val transformedDbList: List<ExerciseTag> = matchingEntryList.apply {
      this.forEach { dbItem ->
        dtoList.find { dtoItem ->
          dtoItem.key == dbItem.key
        }?.let { dtoItem ->
          dbItem.apply {
            // The server copy now overrides any local edits, so the entry is marked committed.
            this.uncommitted = false

            this.order = dtoItem.order
            this.key = dtoItem.key
            this.groupKey = dtoItem.groupKey
            this.adjustable = dtoItem.adjustable
            this.filterable = dtoItem.filterable
            this.visible = dtoItem.visible
            this.deprecated = dtoItem.deprecated
            this.minAppVersionAndroid = dtoItem.minAppVersionAndroid
            this.minAppVersionIos = dtoItem.minAppVersionIos
            this.minFirmwareApiVersion = dtoItem.minFirmwareApiVersion

            this.deleted = dtoItem.deleted
            this.updatedAt = timestamp
            this.serverId = dtoItem.id

            // The stored name is cleared; only what mapExerciseTagProperties sets afterwards is
            // saved.
            this.name = ""

            mapExerciseTagProperties(this, messageService)
          }
        }
      }
    }

    return try {
      boxStore.boxFor(ExerciseTag::class.java).put(transformedDbList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (exception: Exception) {
      databaseResponseHandler.handleException(exception)
    }
  }

  /**
   * Step 1 finds the stored rows by serverId, and steps 2 and 3 split the DTOs by whether their id
   * is among them. For DTOs with ids A and B where only B is stored, A is created and B is
   * updated.
   */
  override fun upsertFromServer(
    dtos: Collection<SelectExerciseTagDTO>,
    accountId: Long,
    timestamp: Instant
  ): Result<Unit, ErrorInformation> {
    // bind() ends the block at the first Err, so a failed insert skips the update. The two puts
    // are separate, so a failed update leaves the inserts stored.
    return binding {
      // 1. get all the existing entries which matches [serverID]
      val matchingEntryList: List<ExerciseTag> = boxStore
        .boxFor(ExerciseTag::class.java)
        // fetch entries with IDs
        .query()
        .`in`(ExerciseTag_.serverId, dtos.map { it.id.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        .build()
        // apply query
        .find()
        .orEmpty()
      val matchingServerIds: List<String> = matchingEntryList.map { dbItem ->
        dbItem.serverId.toString()
      }

      // 2. insert the entries which are not stored yet
      dtos.filter { dtoItem ->
        !matchingServerIds.contains(dtoItem.id.toString())
      }.apply {
        // This check avoids an empty put and handler call when every DTO is already stored.
        if(this.isNotEmpty()) {
          createDatabaseEntryFromDTOs(
            dtoList = this,
            accountId = accountId,
            timestamp = timestamp,
          ).bind()
        }
      }

      // 3. update the entries which are already stored
      dtos.filter { dtoItem ->
        matchingServerIds.contains(dtoItem.id.toString())
      }.apply {
        // Same guard as for inserts: nothing is written when no DTO matches a stored row.
        if(this.isNotEmpty()) {
          updateDatabaseEntryFromDTOs(
            dtoList = this,
            matchingEntryList = matchingEntryList,
            timestamp = timestamp
          ).bind()
        }
      }

      // The block's Unit becomes the Ok value of the binding result.
      return@binding Unit
    }
  }

  /**
   * The cast throws ClassCastException for any SelectDTO that is not a SelectExerciseTagDTO.
   * Overload resolution then picks the typed variant below.
   */
  @JvmName("upsertFromServerSelectDTO")
  fun upsertFromServer(
    dto: SelectDTO,
    accountId: Long,
    timestamp: Instant,
  ): Result<Long, ErrorInformation> = this.upsertFromServer(
    dto = dto as SelectExerciseTagDTO,
    accountId = accountId,
    timestamp = timestamp,
  )

  /**
   * Inserts or updates the entry matching [dto] in the database.
   */
  override fun upsertFromServer(
    dto: SelectExerciseTagDTO,
    accountId: Long,
    timestamp: Instant,
  ): Result<Long, ErrorInformation> {
    // 1. get the existing entry which matches [serverID]
    val matchingEntry: ExerciseTag = boxStore
      .boxFor(ExerciseTag::class.java)
      // fetch entry with ID
      .query()
      .equal(ExerciseTag_.serverId, dto.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
      .build()
      // apply query
      .findFirst()
      .let { existingEntry ->
        if(existingEntry != null) {
          // already stored: update it with the values from the network object
          existingEntry.apply {
            // An existing entry is updated in place; updatedAt and name keep their stored values
            // on this path.
            this.uncommitted = false

            this.order = dto.order
            this.key = dto.key
            this.groupKey = dto.groupKey
            this.adjustable = dto.adjustable
            this.filterable = dto.filterable
            this.visible = dto.visible
            this.deprecated = dto.deprecated
            this.minAppVersionAndroid = dto.minAppVersionAndroid
            this.minAppVersionIos = dto.minAppVersionIos
            this.minFirmwareApiVersion = dto.minFirmwareApiVersion
            this.deleted = dto.deleted
          }
        } else {
          // not created in the database yet.
          // parse the network object in the database format
          ExerciseTag(
            order = dto.order,
            key = dto.key,
            deprecated = dto.deprecated,
            groupKey = dto.groupKey,
            adjustable = dto.adjustable,
            filterable = dto.filterable,
            visible = dto.visible,
            minAppVersionIos = dto.minAppVersionIos,
            minAppVersionAndroid = dto.minAppVersionAndroid,
            minFirmwareApiVersion = dto.minFirmwareApiVersion,
            )
        }
      }.apply {
        // These setters run on both branches, so a new entity also gets its serverId before
        // mapExerciseTagProperties and the put.
        this.serverId = dto.id
        this.deleted = dto.deleted
        mapExerciseTagProperties(this, messageService)
      }

    // Box.put returns the entity's id, which becomes the Ok value. A new entity receives an id
    // assigned by the store, and an existing one keeps its own id.
    return try {
      databaseResponseHandler.handleSuccess(
        boxStore
          .boxFor(ExerciseTag::class.java)
          .put(matchingEntry)
      )
    } catch (exception: Exception) {
      databaseResponseHandler.handleException(exception)
    }
  }

  companion object {
    /**
     * simpleName is nullable in Kotlin reflection, hence String?.
     */
    val TAG: String? = ExerciseTagService::class.simpleName
  }
}
