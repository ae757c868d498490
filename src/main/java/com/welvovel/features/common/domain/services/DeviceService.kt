/*
 * Keeps the local ObjectBox store of Device entities in step with the server account and exposes
 * device queries to the app. Reads take the current session settings from dataStoreManager to find
 * the local deviceId, the server account and the last sync time, then return either a single
 * lookup or a live query Flow. Server data arrives as SelectDeviceDTO through the upsertFromServer
 * overloads; the batch overload sorts DTOs into new and already-stored ones by serverId and hands
 * them to the two private helpers. Writes pass their outcome or exception to
 * databaseResponseHandler so callers get a Result instead of a thrown ObjectBox error.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectDeviceDTO
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.Device
import com.welvovel.database.entities.Device_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.runBlocking

/**
 * Besides the device queries, it serves as the Device-typed sync service for management sync,
 * fetching local changes and applying server DTOs.
 */
@Module
class DeviceService @Inject constructor(
	boxStore: BoxStore,
	databaseResponseHandler: DatabaseResponseHandler,
	dataStoreManager: DataStoreManager,
	serverApiService: ServerApiService
) : AbstractManagementSyncService<Device>(
	databaseResponseHandler,
	boxStore,
	dataStoreManager,
	serverApiService
),
	ChangesFetchable<Device>,
	ApiInsertable<SelectDeviceDTO> {


	@Suppress("PropertyName")
	companion object {
		/**
		 * Nullable because KClass.simpleName is nullable.
		 */
		val TAG: String? = DeviceService::class.simpleName
	}

	/**
	 * Suspends until sessionSettings yields its first value, then returns the first stored Device
	 * whose deviceId equals the session's localDeviceId. Returns null when no property named
	 * deviceId exists or nothing matches.
	 */
	suspend fun getDevice(): Device? {
		val localDeviceIdValue: Any = dataStoreManager.sessionSettings.first().localDeviceId
		val localDeviceIdProperty = Device_.__INSTANCE.allProperties.find { it.name == "deviceId" }
		return localDeviceIdProperty?.let {
			boxStore.boxFor(Device::class.java).query {
				// The condition is picked by the runtime type of the value: a String must match
				// exactly, a UUID is matched through its toString() text ignoring case, and an Int
				// is widened to Long. Any other type throws RuntimeException.
				when (localDeviceIdValue) {
					is String -> equal(
						localDeviceIdProperty,
						localDeviceIdValue,
						QueryBuilder.StringOrder.CASE_SENSITIVE
					)

					is Long -> equal(localDeviceIdProperty, localDeviceIdValue)
					is Boolean -> equal(
						localDeviceIdProperty,
						localDeviceIdValue
					)

					is Date -> equal(
						localDeviceIdProperty,
						localDeviceIdValue
					)

					is UUID -> equal(
						localDeviceIdProperty,
						localDeviceIdValue.toString(),
						QueryBuilder.StringOrder.CASE_INSENSITIVE
					)

					is Int -> equal(
						localDeviceIdProperty,
						localDeviceIdValue.toLong()
					)

					else -> throw RuntimeException("Unsupported property type ${localDeviceIdValue::class.qualifiedName}")
				}
			}.findFirst()
		}
	}

	/**
	 * Live list of devices linked to the session's server account. transformLatest cancels the
	 * previous query flow whenever sessionSettings emits again, so switching accounts swaps the
	 * query instead of merging two streams.
	 */
	fun getConnectedDevices(): Flow<List<Device>> {
		return dataStoreManager.sessionSettings.catch { databaseResponseHandler.handleException(it) }.transformLatest { sessionSettings ->
			boxStore.boxFor(Device::class.java).query {
				// Joins through the Device-to-Account link and keeps devices whose account
				// serverId equals serverAccountId, ignoring case.
				link(Device_.account).equal(
					Account_.serverId,
					sessionSettings.serverAccountId,
					QueryBuilder.StringOrder.CASE_INSENSITIVE
				)
			}
				.asFlow()
				.catch { databaseResponseHandler.handleException(it) }
				.map {
					// Each list the query emits, on start and after every change to the Device
					// box, goes through handleSuccess.
					databaseResponseHandler.handleSuccess(it)
				}.let { emitAll(it) }
		}.defer()
	}

	/**
	 * Blocks the calling thread with runBlocking. Order matters: the server delete runs first, the
	 * local row is removed only after the server call succeeds, and logout happens only after the
	 * local removal succeeds. The returned Result is the server call's result, because onSuccess
	 * hands back its receiver.
	 */
	fun deleteDevice(device: Device, logoutAfterDelete: Boolean = true): Result<Unit, ErrorInformation> = runBlocking {
		serverApiService.apiRequest {
			// A device without serverId throws NullPointerException naming its deviceId, so no
			// delete request is built for a device the server never knew.
			deleteDevice(
				device.serverId
					?: throw NullPointerException("Couldn't find serverId to device: ${device.deviceId}")
			)
		}.onSuccess {
			// Removes by local ObjectBox id; any exception becomes an error Result via
			// handleException.
			val localResult = try {
				databaseResponseHandler.handleSuccess(boxStore.boxFor(Device::class.java).remove(device.id))
			} catch (e: Exception) {
				databaseResponseHandler.handleException(e)
			}
			localResult.onSuccess {
				if (logoutAfterDelete) {
					dataStoreManager.logout()
				}
			}
		}
	}


	/**
	 * Single upsert matched on deviceId rather than serverId. An existing match is overwritten
	 * from the DTO and put again, keeping its account link. Without a match, a device is created
	 * only if the DTO is not deleted.
	 */
	override fun upsertFromServer(
		dto: SelectDeviceDTO,
		accountId: Long,
		timestamp: Instant
	): Result<Long?, ErrorInformation> {

		val deviceId: Any = dto.deviceId
		val prop = Device_.__INSTANCE.allProperties.firstOrNull {
			it.name == "deviceId"
		}
		val matchingDevice =
			if (prop != null)
				boxStore.boxFor(Device::class.java).query {
					when (deviceId) {
						is String -> equal(
							prop,
							deviceId,
							QueryBuilder.StringOrder.CASE_SENSITIVE
						)

						is Long -> equal(prop, deviceId)
						is Boolean -> equal(prop, deviceId)
						is Date -> equal(prop, deviceId)
						is UUID -> equal(
							prop,
							deviceId.toString(),
							QueryBuilder.StringOrder.CASE_INSENSITIVE
						)

						is Int -> equal(prop, deviceId.toLong())
						else -> throw RuntimeException("Unsupported property type ${deviceId::class.qualifiedName}")
					}
				}.findFirst() else null

		return if (matchingDevice != null) {
			matchingDevice.apply {
				this.deviceId = dto.deviceId
				deviceName = dto.deviceName
				deviceType = dto.deviceType
				deleted = dto.deleted
				serverId = dto.id
				deleted = dto.deleted
				weight = dto.weight
				val userServerId: Any = dto.user.id
				// Resolves the user link by the User's serverId. If no such user or property
				// exists, the target becomes null and the link is cleared.
				user.target = User_.__INSTANCE.allProperties.find { it.name == "serverId" }?.let { userServerIdProperty ->
					boxStore.boxFor(User::class.java).query {
						when (userServerId) {
							is String -> equal(
								userServerIdProperty,
								userServerId,
								QueryBuilder.StringOrder.CASE_SENSITIVE
							)

							is Long -> equal(userServerIdProperty, userServerId)
							is Boolean -> equal(userServerIdProperty, userServerId)
							is Date -> equal(userServerIdProperty, userServerId)
							is UUID -> equal(
								userServerIdProperty,
								userServerId.toString(),
								QueryBuilder.StringOrder.CASE_INSENSITIVE
							)

							is Int -> equal(userServerIdProperty, userServerId.toLong())
							else -> throw RuntimeException("Unsupported property type ${userServerId::class.qualifiedName}")
						}
					}.findFirst()
				}
			}.let {
				try {
					// put returns the entity's id, which becomes the Long in the Result.
					databaseResponseHandler.handleSuccess(boxStore.boxFor(Device::class.java).put(it))
				} catch (e: Exception) {
					databaseResponseHandler.handleException(e)
				}
			}
		} else {
			// A deleted DTO with no local match gives Ok(null) and writes nothing.
			if (!dto.deleted) {
				Device(
					dto.deviceName,
					dto.deviceType,
					dto.deviceId,
					dto.weight
				).apply {
					deleted = dto.deleted
					serverId = dto.id
					// get returns null for an unknown accountId, leaving the account link empty.
					account.target = boxStore.boxFor(Account::class.java).get(accountId)
					val userServerId: Any = dto.user.id
					user.target = User_.__INSTANCE.allProperties.find { it.name == "serverId" }?.let { userServerIdProperty ->
						boxStore.boxFor(User::class.java).query {
							when (userServerId) {
								is String -> equal(
									userServerIdProperty,
									userServerId,
									QueryBuilder.StringOrder.CASE_SENSITIVE
								)

								is Long -> equal(userServerIdProperty, userServerId)
								is Boolean -> equal(userServerIdProperty, userServerId)
								is Date -> equal(userServerIdProperty, userServerId)
								is UUID -> equal(
									userServerIdProperty,
									userServerId.toString(),
									QueryBuilder.StringOrder.CASE_INSENSITIVE
								)

								is Int -> equal(userServerIdProperty, userServerId.toLong())
								else -> throw RuntimeException("Unsupported property type ${userServerId::class.qualifiedName}")
							}
						}.findFirst()
					}
				}.let {
					try {
						databaseResponseHandler.handleSuccess(boxStore.boxFor(Device::class.java).put(it))
					} catch (e: Exception) {
						databaseResponseHandler.handleException(e)
					}
				}

			} else Ok(null)
		}

	}

	/**
	 * Batch upsert matched on serverId. Inside binding, bind() returns early on the first Err, so
	 * the update step is skipped if creation fails. Example: three DTOs, two already stored, gives
	 * one create and two updates. Unlike the single upsert, new entries are created even when
	 * dto.deleted is true.
	 */
	override fun upsertFromServer(
		dtos: Collection<SelectDeviceDTO>,
		accountId: Long,
		timestamp: Instant
	): Result<Unit, ErrorInformation> = binding {
		// The ids are turned into strings because the in() condition compares them as text.
		val dtoServerIds = dtos.map { it.id.toString() }.toTypedArray()
		val serverIdProperty = Device_.__INSTANCE.allProperties.find { it.name == "serverId" }
		val matchingEntries =
			serverIdProperty?.let {
				boxStore.boxFor(Device::class.java).query {
					`in`(
						serverIdProperty,
						dtoServerIds,
						QueryBuilder.StringOrder.CASE_INSENSITIVE
					)
				}.find()
			} ?: emptyList()
		val serverIds = matchingEntries.map { it.serverId.toString() }
		val newEntries =
			dtos.filter { dto -> !serverIds.contains(dto.id.toString()) }
		if (newEntries.isNotEmpty())
			createDatabaseEntryFromDTOs(newEntries, accountId, timestamp).bind()
		val updatedEntries =
			dtos.filter { dto -> serverIds.contains(dto.id.toString()) }
		if (updatedEntries.isNotEmpty())
			updateDatabaseEntryFromDTOs(updatedEntries, matchingEntries, timestamp).bind()
	}

	/**
	 * Live list of devices changed since the last management sync. The cutoff is read from each
	 * sessionSettings emission, so a new lastManagementSync restarts the query with the new
	 * threshold.
	 */
	override fun getChangedEntities(
		lastUpdate: Long,
		accountId: Long,
		ignoreWithTimestamp: Instant?
	): Flow<List<Device>> {
		val entityInfo = Device_.__INSTANCE
		return dataStoreManager.sessionSettings.catch { databaseResponseHandler.handleException(it) }.transformLatest { settings ->
			// Changes are selected by update time only; ignoreWithTimestamp is not applied here.
			val query = boxStore.boxFor(Device::class.java).query {
				val key = entityInfo.allProperties.find {
					it.name == "updatedAt"
				}!!
				// greater is strict: a device whose updatedAt equals lastManagementSync is not
				// returned.
				greater(key, settings.lastManagementSync)
			}
			query.asFlow()
				.catch { databaseResponseHandler.handleException(it) }
				.map { databaseResponseHandler.handleSuccess(it) }
				.defer()
				.let { emitAll(it) }
		}
	}

	/**
	 * Removes stored devices whose serverId is among the given UUIDs, compared as text ignoring
	 * case. It makes no server call and returns no Result, so query exceptions reach the caller.
	 */
	fun deleteAllByServerID(serverIDs: List<UUID>) {
		val remoteDeviceIDs = serverIDs.map { it.toString() }.toTypedArray()
		val serverId = Device_.__INSTANCE.allProperties.find { it.name == "serverId" }
		if (serverId != null) {
			boxStore.boxFor(Device::class.java).query {
				`in`(
					serverId,
					remoteDeviceIDs,
					QueryBuilder.StringOrder.CASE_INSENSITIVE
				)
			}.let {
				// remove() returns the count of deleted objects, which is discarded here.
				it.remove()
			}
		}
	}


	/**
	 * Builds one Device per DTO with account, user and updatedAt set, then stores them all in a
	 * single put call. The account is fetched again for each DTO.
	 */
	private fun createDatabaseEntryFromDTOs(
		dtoList: Collection<SelectDeviceDTO>,
		accountId: Long,
		timestamp: Instant
	): Result<Unit, ErrorInformation> {

		val deviceList = dtoList.map { dto ->
			Device(
				dto.deviceName,
				dto.deviceType,
				dto.deviceId,
				dto.weight
			).apply {
				deleted = dto.deleted
				serverId = dto.id
				account.target = boxStore.boxFor(Account::class.java).get(accountId)
				val userServerId: Any = dto.user.id
				user.target = User_.__INSTANCE.allProperties.find { it.name == "serverId" }?.let { userServerIdProperty ->
					boxStore.boxFor(User::class.java).query {
						when (userServerId) {
							is String -> equal(
								userServerIdProperty,
								userServerId,
								QueryBuilder.StringOrder.CASE_SENSITIVE
							)

							is Long -> equal(userServerIdProperty, userServerId)
							is Boolean -> equal(userServerIdProperty, userServerId)
							is Date -> equal(userServerIdProperty, userServerId)
							is UUID -> equal(
								userServerIdProperty,
								userServerId.toString(),
								QueryBuilder.StringOrder.CASE_INSENSITIVE
							)

							is Int -> equal(userServerIdProperty, userServerId.toLong())
							else -> throw RuntimeException("Unsupported property type ${userServerId::class.qualifiedName}")
						}
					}.findFirst()
				}
				// Stamps the sync time, which getChangedEntities uses to select changes.
				updatedAt = timestamp
			}
		}
		// Any exception from put becomes an error Result instead of propagating.
		return try {
			boxStore.boxFor(Device::class.java).put(deviceList)
			databaseResponseHandler.handleSuccess(Unit)
		} catch (e: Exception) {
			databaseResponseHandler.handleException(e)
		}
	}

	/**
	 * Pairs each stored device with the DTO whose id equals its serverId and copies the DTO fields
	 * over. A device with no paired DTO keeps its fields but is still stored again.
	 */
	private fun updateDatabaseEntryFromDTOs(
		dtoList: Collection<SelectDeviceDTO>,
		matchingEntryList: List<Device>,
		timestamp: Instant
	): Result<Unit, ErrorInformation> {

		matchingEntryList.forEach { entry ->
			dtoList.find { it.id == entry.serverId }?.let { dto ->
				entry.deviceId = dto.deviceId
				entry.deviceName = dto.deviceName
				entry.deviceType = dto.deviceType
				entry.serverId = dto.id
				entry.deleted = dto.deleted
				entry.weight = dto.weight
				val userServerId: Any = dto.user.id
				entry.user.target = User_.__INSTANCE.allProperties.find { it.name == "serverId" }?.let { userServerIdProperty ->
					boxStore.boxFor(User::class.java).query {
						when (userServerId) {
							is String -> equal(
								userServerIdProperty,
								userServerId,
								QueryBuilder.StringOrder.CASE_SENSITIVE
							)

							is Long -> equal(userServerIdProperty, userServerId)
							is Boolean -> equal(userServerIdProperty, userServerId)
							is Date -> equal(userServerIdProperty, userServerId)
							is UUID -> equal(
								userServerIdProperty,
								userServerId.toString(),
								QueryBuilder.StringOrder.CASE_INSENSITIVE
							)

							is Int -> equal(userServerIdProperty, userServerId.toLong())
							else -> throw RuntimeException("Unsupported property type ${userServerId::class.qualifiedName}")
						}
					}.findFirst()
				}
				entry.deleted = dto.deleted
				// Sets updatedAt to the sync timestamp so the next change query sees the update.
				entry.updatedAt = timestamp
				entry.serverId = dto.id
			}
		}
		// The whole list is stored in one put call, and errors are turned into a Result.
		return try {
			boxStore.boxFor(Device::class.java).put(matchingEntryList)
			databaseResponseHandler.handleSuccess(Unit)
		} catch (e: Exception) {
			databaseResponseHandler.handleException(e)
		}

	}

}
