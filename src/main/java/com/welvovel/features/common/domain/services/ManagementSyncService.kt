/*
 * Fetches a management sync payload from the server and applies it to the local ObjectBox store,
 * then reports the outcome as a WorkManager result. The payload is split into a deleted part and a
 * kept part. Deletions run in one transaction, upserts run in a second, and a logout check for
 * deleted users or groups runs last. The upserts are chained with result binding, so any error
 * aborts that transaction by throwing, and the outer catch turns the exception into a failure. The
 * stored last-updated time moves forward only for an empty payload or after the upserts succeed.
 */
package com.welvovel.features.common.domain.services

import android.util.Log
import androidx.work.ListenableWorker
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.logSplitedManagementSyncDtoSizes
import com.example.core.serverapi.dtos.splitByDeletedState
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@Module
class ManagementSyncService @Inject constructor(
    private val userService: UserService,
    private val dataStoreManager: DataStoreManager,
    private val groupService: GroupService,
    private val licenseService: LicenseService,
    private val roleService: RoleService,
    private val privilegeService: PrivilegeService,
    private val serverApiService: ServerApiService,
    private val accountService: AccountService,
    private val exerciseCategoryService: ExerciseCategoryService,
    private val exerciseService: ExerciseService,
    private val exerciseTagService: ExerciseTagService,
    private val deviceService: DeviceService,
    private val boxStore: BoxStore,
    private val messageService: MessageService
) :
    ISyncService {

    /**
     * Blocks the calling thread with runBlocking until the sync finishes. An Ok outcome becomes
     * success; an Err (logged) or any thrown exception becomes failure.
     */
    override fun sync(serverUpdated: Long): ListenableWorker.Result {
        return try {
            // Taken before the request is sent, so the time saved after a successful upsert is
            // when this sync started, not when it ended.
            val timestamp = Instant.now()

            runBlocking {
                serverApiService.apiRequest(true) {
                    // Sends the caller's serverUpdated value together with the current epoch
                    // milliseconds.
                    syncManagementVapor(
                        serverUpdated,
                        Instant.now().toEpochMilli()
                    )
                }.andThen {
                    // A null payload becomes an Err with code -5. The local account id read below
                    // is the fallback account when the payload carries no accountContext.
                    it?.let { managementSyncDTO ->
                        val sessionSettings = dataStoreManager.sessionSettings.first()
                            .localAccountId

                        // An empty payload only refreshes the last-updated value, using the data
                        // store's own default, and returns early. Both transactions and the logout
                        // check are skipped.
                        if (managementSyncDTO.isEmpty()) {
                            runBlocking {
                                dataStoreManager.updateManagementSyncLastUpdated()
                            }
                            return@runBlocking Ok(listOf(0L))
                        }

                        // Either half of the split may be null, and each later step checks for
                        // that half before it runs.
                        val splitManagementSyncDtos =
                            managementSyncDTO.splitByDeletedState()
                        logSplitedManagementSyncDtoSizes(splitManagementSyncDtos)

                        // Deletions commit in their own transaction before the upserts begin, so a
                        // later rollback of the upserts leaves these deletions in place. Roles and
                        // privileges are removed by key; every other entity is removed by server
                        // id.
                        boxStore.callInTx {
                            splitManagementSyncDtos.deletedManagementSyncDTO?.let {
                                exerciseTagService.deleteAllByServerID(
                                    it.exerciseTags.map { obj -> obj.id }
                                )
                                userService.deleteAllByServerID(
                                    it.users.map { obj -> obj.id }
                                )
                                groupService.deleteAllByServerID(
                                    it.groups.map { obj -> obj.id }
                                )
                                roleService.deleteAllByKey(
                                    it.roles.map { obj -> obj.key }
                                )
                                privilegeService.deleteAllByKey(
                                    it.privileges.map { obj -> obj.key }
                                )
                                exerciseService.deleteAllByServerID(
                                    it.exercises.map { obj -> obj.id }
                                )
                                deviceService.deleteAllByServerID(
                                    it.devices.map { obj -> obj.id }
                                )
                            }
                        }

                        // If there is no kept part, no upsert runs and the last-updated value is
                        // not written.
                        splitManagementSyncDtos.keptManagementSyncDTO?.let {
                            boxStore.callInTx {
                                // Order matters. Messages, licenses, roles, privileges,
                                // categories, exercises and tags are stored first, and tag
                                // assignments come only after both exercises and tags exist. The
                                // first bind that meets an Err stops the block and makes result an
                                // Err.
                                val result = binding<List<Long>, ErrorInformation> {
                                    messageService.upsertFromServer(it.translations, 0L).bind()
                                    licenseService.upsertFromServer(it.licenses, 0L).bind()
                                    roleService.upsertFromServer(it.roles, 0L).bind()
                                    privilegeService.upsertFromServer(it.privileges, 0L).bind()
                                    exerciseCategoryService.upsertFromServer(it.exerciseCategories, 0L).bind()
                                    exerciseService.upsertFromServer(it.exercises, 0L).bind()
                                    exerciseTagService.upsertFromServer(it.exerciseTags, 0L).bind()
                                    exerciseService.assignedTags(it.exercises, 0L).bind()
                                    exerciseCategoryService.assignedTags(it.exerciseCategories, 0L).bind()
                                    // The account id from put is used unless accountContext is
                                    // null. For example, with no accountContext and a local
                                    // account id of 7, accountIDs becomes [7], and every
                                    // account-scoped step below uses 7.
                                    val accountID =
                                        listOf(accountService.put(it.accountContext).bind())

                                    var accountIDs = accountID

                                    if (it.accountContext == null) {
                                        accountIDs = listOf(sessionSettings)
                                    }

                                    // If the chosen id is null, this !! throws. That exception
                                    // also rolls back the transaction and ends in failure through
                                    // the outer catch.
                                    exerciseService.mapExerciseDerivedFromPropertiesOnDatabase(
                                        it.exercises,
                                        accountIDs[0]!!
                                    ).bind()
                                    groupService.upsertFromServer(it.groups, accountIDs[0]!!).bind()
                                    userService.upsertFromServer(it.users, accountIDs[0]!!).bind()
                                    userService.assignedUsers(
                                        it.users,
                                        accountIDs[0]!!
                                    ).bind()
                                    groupService.assignedGroups(
                                        it.groups,
                                        accountIDs[0]!!
                                    ).bind()
                                    userService.setLocalAccess(
                                        it.users,
                                        accountIDs[0]!!
                                    ).bind()
                                    deviceService.upsertFromServer(it.devices, accountIDs[0]!!).bind()

                                    // This value only marks success inside the transaction. The
                                    // caller's result is built separately below.
                                    listOf(1L)
                                }
                                // Throwing makes the transaction roll back
                                if (result is Err) {
                                    // The exception skips the timestamp write below and carries no
                                    // message to the outer log.
                                    throw Exception()
                                }
                                // Written inside the transaction callback, so it runs only after
                                // every upsert has succeeded.
                                runBlocking {
                                    dataStoreManager.updateManagementSyncLastUpdated(timestamp)
                                }
                                result
                            }
                        }

                        // Runs after both transactions. Group ids come before user ids in the
                        // combined list, and both are converted to strings for the logout check.
                        splitManagementSyncDtos.deletedManagementSyncDTO?.let { deletedDto ->
                            val userIds = deletedDto.users.map { it.id.toString() }
                            val groupIds = deletedDto.groups.map { it.id.toString() }
                            val combined = listOf(groupIds, userIds).flatten()
                            userService.logoutIfDeletedUserIsLoggedIn(combined)
                        }

                        // Reached whether or not any part was present, so every non-null payload
                        // that gets this far reports success.
                        return@andThen Ok(listOf())
                    } ?: Err(
                        ErrorInformation(
                            "Management Sync DTO was null!",
                            -5,
                            null
                        )
                    )
                }
            }.run {
                // Maps the Result to WorkManager's outcome. Only the Err path logs its message
                // here.
                when (this) {
                    is Ok -> ListenableWorker.Result.success()
                    is Err -> {
                        Log.e(ManagementSyncService::class.simpleName, this.error.msg)
                        ListenableWorker.Result.failure()
                    }
                }
            }
        } catch (ex: Exception) {
            // Catches the rollback exception, failed non-null assertions and any other exception
            // thrown during the request, the transactions or the data store calls.
            Log.e(ManagementSyncService::class.simpleName, ex.message, ex)
            ListenableWorker.Result.failure()
        }
    }
}
