/*
 * Keeps local ObjectBox Group rows in step with the server and with the User relations that point
 * to them. Reads come straight from the box or as Flows that restart on each session-settings
 * emission. Create, update and delete first call the server API. Only after that succeeds, through
 * andThen, do they rewrite user memberIn and adminIn relations and then put or remove the group.
 * Data pulled from the server goes the other way: upsertFromServer matches DTOs to rows by
 * serverId string and splits them into creates and updates, and assignedGroups rebuilds relations.
 * Each box write sits in try/catch and becomes a Result through databaseResponseHandler.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.SelectGroupWithUsersDTO
import com.example.core.serverapi.mapping.GroupDTOMapper
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.binding
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.Group_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Constructor parameters without val are passed to AbstractManagementSyncService, and the methods
 * below use boxStore, databaseResponseHandler, dataStoreManager and serverApiService as members
 * inherited from it. The ChangesFetchable and ApiInsertable contracts are met by
 * getChangedEntities and the two upsertFromServer overrides.
 */
@Module
class GroupService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    internal val groupDTOMapper: GroupDTOMapper,
    private val accountService: AccountService
) : AbstractManagementSyncService<Group>(
    databaseResponseHandler,
    boxStore,
    dataStoreManager,
    serverApiService,
), ChangesFetchable<Group>, ApiInsertable<SelectGroupWithUsersDTO> {
    companion object {
        /**
         * Holds the simple class name, which is nullable because simpleName is.
         */
        val TAG = GroupService::class.simpleName
    }


    /***
     * loads the currently scoped group, which is set in the local session data object, from the db
     */
    fun getScopedGroup(): Flow<Group?> {
        // The group is the session's scoped entity, looked up within the local account.
        return dataStoreManager.sessionSettings
            .catch { onScopedGroupError(this@GroupService, it) }
            .transformLatest { scopedGroupDbSelect(this, it) }
    }

    /***
     * load a group via its id from the db
     * @param id the group's id to search for
     */
    fun getGroupById(id: Long): Result<Group, ErrorInformation> {
        // A missing row and any box failure both end in the catch, so callers get a Result and
        // never an exception. An unknown id is passed to handleException like any other failure.
        return try {
            // findFirst returns null when no Group has this id, and the elvis turns that into an
            // exception so it reaches the catch.
            val group = boxStore.boxFor(Group::class).query()
                .equal(Group_.id, id)
                .build()
                .findFirst()
                ?: throw IllegalStateException("Couldn't find group with id: $id.")

            databaseResponseHandler.handleSuccess(group)
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    /***
     * returns all groups administrated by the provided [User]
     */
    fun getScopedGroups(scopedUser: User): Flow<List<Group>?> {
        // Groups are first limited to the session's account, then in memory to those the scoped
        // user administers.
        return ScopedGroupsFilterFlow(
            dataStoreManager.sessionSettings
                .catch { handleScopedGroupsError(it) }
                .transformLatest { scopedGroupsSelect(this, it) }
                .defer(),
            scopedUser
        )
    }

    /***
     * creates the group via the api and stores it in the database
     */
    suspend fun createGroup(
        group: Group,
        scopedUser: User
    ): Result<Long, ErrorInformation> {
        // Session settings and account are each read once with first(), so later emissions do not
        // affect this call. The account goes into the upsert request together with the group.
        val sessionSettings = dataStoreManager.sessionSettings.first()
        val account = accountService.getAccount(sessionSettings.localAccountId).first()
        // scopedGroup and group are the same object, so admins added here and the id set by put
        // are seen through either name.
        val scopedGroup = group

        // Add the scoped user and its admins as admins of the group:
        val user = scopedUser
        // Example: if the scoped user has admins A and B, the group's admins gain A, B and the
        // scoped user itself, on top of any admins already set.
        scopedGroup.admins.addAll(user.userAdmins + user)

        // Every local write runs inside andThen, so nothing is stored when the API request yields
        // an Err.
        return serverApiService.apiRequest { upsertGroupRequest(this@GroupService, scopedGroup, account) }
            .andThen {
                // Save the group:
                try {
                    // For a new group this put assigns its box id before the users' relations to
                    // it are written below.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(group))
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }

                // assign the group to its members:
                scopedGroup.members.let { members ->
                    val dbMembers =
                        boxStore.boxFor(User::class).get(members.map { it.id }.toLongArray())
                    // Members are reloaded from the box by id, so the relation is added to the
                    // stored copies rather than to the objects held by the group.
                    dbMembers?.forEach { it.memberIn.add(scopedGroup) }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbMembers))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                // assign the group to the admins of the scoped user:
                user.userAdmins.let { admins ->
                    val dbAdmins =
                        boxStore.boxFor(User::class).get(admins.map { it.id }.toLongArray())
                    // Only the scoped user's own admins are reloaded here. The scoped user is
                    // handled right after, using the passed object rather than a reloaded copy.
                    dbAdmins?.forEach { it.adminIn.add(scopedGroup) }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbAdmins))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                // Assign the scoped user as admin of the group:
                scopedUser.adminIn.add(scopedGroup)
                try {
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(scopedUser))
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }


                // Put the group into the db:

                try {
                    // The group is put a second time after the relation changes, and this Result
                    // becomes the value of andThen and of the method.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(scopedGroup))
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }
            }
    }

    /***
     * updates the group via the api and stores the changes in the database
     */
    suspend fun updateGroup(
        group: Group,
        previousAssignedEntities: List<User>,
    ): Result<Long, ErrorInformation> {
        // As in createGroup, scopedGroup is the caller's object, so the updatedAt set in the
        // request lambda stays on it and is stored by the final put.
        val scopedGroup = group

        // The copy starts as every previously assigned user, and each user who is still a member
        // is taken out below, so the users left are those who lost membership. Example: previous
        // [u1, u2] and current members [u2, u3] leave [u1].
        var previousNotAssignedEntities = previousAssignedEntities.toMutableList()


        // updatedAt is set just before mapping, so the DTO sent to the server carries the time of
        // this change.
        return serverApiService.apiRequest {
            scopedGroup.let { group ->
                group.updatedAt = Instant.now()
                upsertGroup(groupDTOMapper.toUpsertDTO(group))
            }
        }
            .andThen {
                // assign the group to its members:
                scopedGroup.members.let { members ->
                    val membersToUpdate = boxStore.boxFor(User::class).query()
                        .`in`(
                            User_.serverId, members.map { it.serverId.toString() }
                                .toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE
                        )
                        .build()
                        .find()

                    // Members are found by serverId string, case-insensitively, and
                    // contains/remove rely on User equality. For a member who stays, the old entry
                    // with this group's id is removed before the group is added again. A retained
                    // member must already list the group, or the !! throws. A new member only gets
                    // the add.
                    membersToUpdate?.forEach { user ->
                        if (previousNotAssignedEntities.contains(user)) {
                            previousNotAssignedEntities.remove(user)
                            // Remove the group from the user's previous memberships
                            user.memberIn.remove(user.memberIn.find { it.id == scopedGroup.id }!!)
                        }
                        // Add the group to the user's memberships:
                        user.memberIn.add(scopedGroup)
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(membersToUpdate))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                // remove the group from its previous members which are no longer assigned:
                previousNotAssignedEntities.let { admins ->
                    val dbAdmins = boxStore.boxFor(User::class).query()
                        .`in`(
                            User_.serverId, admins.map { it.serverId.toString() }
                                .toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE
                        )
                        .build()
                        .find()

                    // Each user who lost membership has the entry with this group's id removed.
                    // The !! requires such an entry to exist.
                    dbAdmins?.forEach { user ->
                        user.memberIn.remove(user.memberIn.find { it.id == group.id }!!)
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbAdmins))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                // Save the changes of the group into the database:
                return@andThen try {
                    // Only this final put's Result is returned from andThen.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(scopedGroup))
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }
            }
    }

    /***
     * marks the group as deleted via the api and removes it from the database
     */
    suspend fun deleteGroup(
        group: Group
    ): Result<Boolean, ErrorInformation> {
        // apply sets deleted on the caller's own Group before the request, so the flag stays set
        // on that object even if the request fails.
        val scopedGroup = group.apply {
            this.deleted = true
        }
        // As with the other writes, the box changes only after the API call succeeds.
        return serverApiService.apiRequest { deleteGroupRequest(scopedGroup) }
            .andThen {
                // Disconnect the group from its admins:
                scopedGroup.admins.let { admins ->
                    val dbAdmins = boxStore.boxFor(User::class).query()
                        .`in`(User_.serverId, admins.map {
                            // A user without a serverId throws here, outside every try block, so
                            // the exception leaves deleteGroup instead of becoming a Result.
                            it.serverId ?: throw RuntimeException("User: $it didn't have serverId")
                        }.map { it.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .find() ?: mutableListOf()

                    // find() may return null, which the elvis above turns into an empty list, so
                    // the loop and the put below always get a list.
                    dbAdmins.forEach { user ->
                        user.adminIn.remove(scopedGroup)
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbAdmins))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                // Disconnect the group from its members:
                scopedGroup.members.let { members ->
                    val dbMembers = boxStore.boxFor(User::class).query()
                        .`in`(User_.serverId, members.map {
                            // Same rule as for admins: a member without a serverId throws out of
                            // the method.
                            it.serverId ?: throw RuntimeException("User: $it didn't have serverId")
                        }.map { it.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .find() ?: mutableListOf()

                    dbMembers.forEach { user ->
                        user.memberIn.remove(scopedGroup)
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbMembers))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }

                return@andThen try {
                    // Box.remove(id) returns true only when a Group with that id existed.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).remove(scopedGroup.id))
                        ?: Ok(false)
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }
            }
    }


    /**
     * Each DTO's local group, found by serverId case-insensitively, has its members and admins
     * replaced by the users whose serverIds appear in the DTO. Each of those users also gets the
     * group in memberIn or adminIn. A DTO with no local group goes to handleException and the loop
     * continues. Example: three DTOs, one unknown, leave two groups for the final put.
     */
    fun assignedGroups(
        dtoList: List<SelectGroupWithUsersDTO>,
        accountId: Long
    ): Result<Unit, ErrorInformation> {
        val allNewGroups = mutableListOf<Group>()
        dtoList.forEach { groupWithUsersDTO ->
            val group: Group? =
                boxStore.boxFor(Group::class).query()
                    .equal(Group_.serverId, groupWithUsersDTO.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().findFirst()

            // assign the group to its members:
            group?.let { group ->
                group.members.clear()
                // Clearing both lists first drops users missing from the DTO. A null DTO list
                // leaves that relation empty.
                group.admins.clear()
                groupWithUsersDTO
                    .members?.let { members ->
                        val dbMembers = boxStore.boxFor(User::class).query()
                            .`in`(
                                User_.serverId, members.map { it.id }.map { it.toString() }.toTypedArray(),
                                QueryBuilder.StringOrder.CASE_SENSITIVE
                            )
                            .build()
                            .find() ?: mutableListOf()

                        // Both sides of the relation are set: the users' memberIn here, and the
                        // group's members on the next line.
                        dbMembers.forEach { user ->
                            user.memberIn.add(group)
                        }
                        group.members.addAll(dbMembers)
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbMembers))
                        } catch (exception: Exception) {
                            databaseResponseHandler.handleException(exception)
                        }
                    }
                // assign the group to its admins:
                groupWithUsersDTO.admins?.let { admins ->
                    val dbAdmins = boxStore.boxFor(User::class).query()
                        .`in`(
                            User_.serverId, admins.map { it.id }.map { it.toString() }.toTypedArray(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE
                        )
                        .build()
                        .find() ?: mutableListOf()
                    dbAdmins.forEach { user ->
                        user.adminIn.add(group)
                    }
                    group.admins.addAll(dbAdmins)
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class).put(dbAdmins))
                    } catch (exception: Exception) {
                        databaseResponseHandler.handleException(exception)
                    }
                }
                allNewGroups.add(group)
            } ?: databaseResponseHandler.handleException(IllegalStateException())
        }

        // All matched groups are stored in one put at the end, while the user puts above happen
        // once per DTO.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(allNewGroups))
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    /**
     * An existing group found by serverId has its fields overwritten but keeps its account and
     * serverId. Otherwise a new Group is built with the DTO's serverId and linked to the account.
     * A null color falls back to "groupColorNone" and a null hasLocalLogin to false.
     */
    override fun upsertFromServer(
        dto: SelectGroupWithUsersDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {
        val entity = boxStore.boxFor(Group::class).query()
            .equal(Group_.serverId, dto.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .findFirst()
        val group = if (entity != null) {
            entity.color = dto.color ?: "groupColorNone"
            entity.pin = dto.pin
            entity.name = dto.name
            entity.hasLocalLogin = dto.hasLocalLogin ?: false
            entity.deleted = dto.deleted
            entity
        } else {
            val newGroup = Group(dto.name, dto.color ?: "groupColorNone")
            newGroup.deleted = dto.deleted
            newGroup.pin = dto.pin
            newGroup.hasLocalLogin = dto.hasLocalLogin ?: false
            newGroup.serverId = dto.id
            // get returns null when no Account has accountId, which leaves the relation without a
            // target.
            newGroup.account.target = boxStore.boxFor(Account::class).get(accountId)
            newGroup
        }

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(group))
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    override fun upsertFromServer(
        dtos: Collection<SelectGroupWithUsersDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        // binding runs the two steps in order, and bind() stops at the first Err. If creating
        // fails, no update is tried and that Err is returned.
        return binding {
            val dbEntities =
                boxStore.boxFor(Group::class).query().`in`(
                    Group_.serverId, dtos.map { it.id.toString() }
                        .toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE
                ).build().find() ?: emptyList()
            // Example: DTO ids A, B and C with only A stored give toBeCreated = [B, C] and
            // toBeUpdated = [A].
            val existingServerIds =
                dbEntities.map { group -> group.serverId.toString() }

            // contains on a list is linear, so this split grows with the product of DTO count and
            // stored-row count.
            val toBeCreated = dtos.filter { !existingServerIds.contains(it.id.toString()) }
            createDatabaseEntryFromDTOs(
                toBeCreated,
                accountId,
                timestamp
            ).bind()

            val toBeUpdated = dtos.filter { existingServerIds.contains(it.id.toString()) }
            updateDatabaseEntryFromDTOs(
                toBeUpdated,
                dbEntities,
                timestamp
            ).bind()
        }
    }

    private fun createDatabaseEntryFromDTOs(
        dtoList: Collection<SelectGroupWithUsersDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        val newEntities = mutableListOf<Group>()
        // map is used only for its side effect. Each DTO becomes a new Group tied to the account
        // and stamped with timestamp, and all of them are stored in one put.
        dtoList.map { dto ->
            val group = Group(dto.name, dto.color ?: "groupColorNone")
            group.deleted = dto.deleted
            group.pin = dto.pin
            group.hasLocalLogin = dto.hasLocalLogin ?: false
            group.serverId = dto.id
            group.account.target = boxStore.boxFor(Account::class).get(accountId)
            group.updatedAt = timestamp
            newEntities.add(group)
        }
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(newEntities))
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    /**
     * Each stored group is paired with its DTO by serverId equality and stamped with timestamp. A
     * group with no matching DTO is put unchanged, and all rows are written in one put.
     */
    private fun updateDatabaseEntryFromDTOs(
        dtoList: Collection<SelectGroupWithUsersDTO>,
        matchingEntryList: List<Group>,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        matchingEntryList.forEach { group ->
            dtoList.find { it.id == group.serverId }?.let { dto ->
                group.color = dto.color ?: "groupColorNone"
                group.pin = dto.pin
                group.name = dto.name
                group.hasLocalLogin = dto.hasLocalLogin ?: false
                group.deleted = dto.deleted
                group.updatedAt = timestamp
                // serverId gets the same value it was matched on.
                group.serverId = dto.id
            }
        }

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Group::class).put(matchingEntryList))
        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }
    }

    /**
     * transformLatest cancels the previous inner flow whenever session settings emit again. Errors
     * from the settings flow go to handleException.
     */
    override fun getChangedEntities(lastUpdate: Long, accountId: Long, ignoreWithTimestamp: Instant?): Flow<List<Group>> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { emitChangedGroups(this, it, ignoreWithTimestamp, this@GroupService, Group_.__INSTANCE) }
    }

    /**
     * Removes every Group whose serverId string matches one of the UUIDs, case-insensitively,
     * without touching user relations or the server. The removed count is not returned.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>) {
        boxStore.boxFor(Group::class)
            .query()
            .`in`(Group_.serverId, serverIDs.map { it.toString() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .remove()
    }
}
