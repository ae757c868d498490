/*
 * Manages users on the device by linking a REST server with a local ObjectBox store. Server calls
 * go through serverApiService.apiRequest and return kotlin-result values. Methods that change
 * users (create, update, delete) call the server and then edit the local user graph; createUser
 * and updateUser undo their local link changes when the server rejects them. Read methods turn the
 * dataStoreManager session settings flow into database queries and restart the query with
 * transformLatest whenever the session changes. Sync code upserts users from server DTOs and
 * rebuilds the links between users, their assigned users and groups on both sides of each relation
 * before storing them.
 */
package com.welvovel.features.common.domain.services

import android.content.Context
import android.content.res.Configuration
import android.util.Log

import com.example.core.serverapi.RestResponseErrorCodes
import com.example.core.serverapi.RestResponseHandler
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.BasicUserInformationDTO
import com.example.core.serverapi.dtos.EmailValidationDTO
import com.example.core.serverapi.dtos.FirmwareResponseDTO
import com.example.core.serverapi.dtos.SelectUserDTO
import com.example.core.serverapi.mapping.UserDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.binding
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.Device
import com.welvovel.database.entities.Device_
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.Group_
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.resources.common.ErrorInformation

import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.time.Instant
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * Hilt-injected service. boxStore, databaseResponseHandler, dataStoreManager and serverApiService
 * are handed to AbstractManagementSyncService and used here through it; the other dependencies are
 * held as properties. It serves as a source of changed users (ChangesFetchable) and as a target
 * for server user DTOs (ApiInsertable).
 */
@Module
class UserService @Inject constructor(
    @ApplicationContext val context: Context,
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val jwtService: JwtService,
    val userDTOMapper: UserDTOMapper,
    private val roleService: RoleService,
    val accountService: AccountService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutSummaryService: WorkoutSummaryService
) :  AbstractManagementSyncService<User>(databaseResponseHandler, boxStore, dataStoreManager, serverApiService),
    ChangesFetchable<User>, ApiInsertable<SelectUserDTO> {

    companion object {
        /**
         * Log tag, taken from the class's simple name.
         */
        val TAG = UserService::class.simpleName
    }

    /**
     * Asks the server about the given email. The Result carries the server's EmailValidationDTO or
     * an ErrorInformation, and no local state is touched.
     */
    suspend fun checkEmail(email: String): Result<EmailValidationDTO, ErrorInformation>{
        return serverApiService.apiRequest {
            checkEmail(email)
        }
    }

    /**
     * Builds a BasicUserInformationRequest and invokes it on the API receiver that apiRequest
     * passes in.
     */
    suspend fun getBasicUserInformation(email: String, username: String): Result<BasicUserInformationDTO, ErrorInformation>{
        return serverApiService.apiRequest {
            BasicUserInformationRequest(email, username)(this)
        }
    }

    /**
     * Asks the server for a firmware update and logs the outcome either way.
     */
    suspend fun checkForFirmwareUpdate(firmwareVersion: Long, hardwareVersion: Long, appVersion: Long): Result<FirmwareResponseDTO, ErrorInformation>{
        val result = serverApiService.apiRequest {
            // The API call takes the hardware version before the firmware version, the reverse of
            // this method's parameter order. Keep the two apart when changing either signature.
            checkForFirmwareUpdate(hardwareVersion, firmwareVersion, appVersion)
        }

        // Both branches only log. Ok is rewrapped with a non-null value, so a null payload throws
        // NullPointerException here instead of reaching the caller. Err is returned as it is.
        when(result){
            is Ok -> {
                Log.i(TAG, "Update for Firmware Version: ${result.value!!.firmwareVersion} found")
                return Ok(result.value!!)
            }
            is Err -> {
                Log.i(TAG, "Error while Checking for updates: ${result.error.msg}")
                return result
            }
        }
    }

    /**
     * Logs in and returns the parsed access-token claims together with both raw tokens. A Firebase
     * installation ID is always required. A push token is required only when Google Play services
     * are reported available. A failed Firebase task makes await throw instead of returning an
     * Err.
     */
    suspend fun login(email: String, username: String?, password: String): Result<LoginSuccessResult, ErrorInformation>{
        val firebaseId = FirebaseInstallations.getInstance().id.await()
        // A missing installation ID stops login before any network call and is mapped to the
        // MissingFirebaseId error.
        if(firebaseId == null)
            return Err(RestResponseHandler.getErrorInformation(RestResponseErrorCodes.MissingFirebaseId.code, context, null))

        // The empty token is what the server receives from devices without Google Play services.
        var pushToken = ""
        // The availability flag is read once through first(), not observed.
        if(dataStoreManager.isGooglePlayServiceAvailable().first()){
            val firebaseToken = FirebaseMessaging.getInstance().token.await()
            if(firebaseToken == null)
                return Err(RestResponseHandler.getErrorInformation(RestResponseErrorCodes.MissingFirebasePushToken.code, context, null))
            else
                pushToken = firebaseToken
        }

        // The request is built by loginResource with the API receiver; username may be null.
        val result = serverApiService.apiRequest { loginResource(this, email, password, username, firebaseId, pushToken) }
        when(result){
            is Ok -> {
                val loginData = requireNotNull(result.value)
                // Both tokens must pass isKeyValid. If either fails, the login is reported as
                // InvalidJwtTokenReceived even though the server answered Ok, and neither token is
                // kept.
                val jwtTokenValid = jwtService.isKeyValid(loginData.jwtToken)
                val refreshTokenValid = jwtService.isKeyValid(loginData.refreshToken)

                if(jwtTokenValid && refreshTokenValid){
                    // Claims are parsed from the access token only; the refresh token is passed
                    // through untouched.
                    val jwtInformation = jwtService.parseClaims(loginData.jwtToken)
                    return Ok(LoginSuccessResult(jwtInformation, loginData.jwtToken, loginData.refreshToken))
                }else{
                    return Err(RestResponseHandler.getErrorInformation(RestResponseErrorCodes.InvalidJwtTokenReceived.code, context, null))
                }
            }
            is Err -> {
                return result
            }
        }
    }

    /**
     * Removes all objects from the box of every entity class registered in the store, one box
     * after another with no enclosing transaction. An exception part way leaves the earlier boxes
     * already empty.
     */
    fun cleanDatabase(){
        boxStore.allEntityClasses.forEach {
            boxStore.boxFor(it).removeAll()
        }
    }

    /**
     * The return type is inferred from resendRegistrationTokenCall through apiRequest.
     */
    suspend fun resendRegistrationToken(email: String) = serverApiService.apiRequest {
        resendRegistrationTokenCall(this, email)
    }

    suspend fun updateBetaTesterState(value: Boolean): Result<Unit, ErrorInformation>{
        return serverApiService.apiRequest {
            updateBetaTesterStateCall(this, value)
        }
    }

    /**
     * Masks the size bits out of screenLayout and treats large and xlarge screens as tablets. With
     * the standard constants, normal is 2 and large is 3, so a normal screen gives false and a
     * large one gives true.
     */
    fun checkIsTablet() : Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        val size: Int = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Links the device this app runs on, found by the session's localDeviceId, to the given user
     * when it is not linked yet. The Device row must already exist; if it doesn't, nothing
     * changes. Both sides of the relation are set and both objects are stored, and store failures
     * go to databaseResponseHandler instead of being returned.
     */
    suspend fun connectDeviceWithUser(user: User){
        val sessionSettings = dataStoreManager.sessionSettings.first()
        val userDevices = user.devices.map { it.deviceId }
        // The check compares deviceId values, not Device objects, so an already linked device
        // returns early.
        if(!userDevices.contains(sessionSettings.localDeviceId)){
            val box = boxStore.boxFor(com.welvovel.database.entities.Device::class.java)
            // The deviceId property is looked up by name at runtime; if no property has that name,
            // the method does nothing.
            val property = Device_.__INSTANCE.allProperties.find { it.name == "deviceId" }

            if(property != null){
                val builder = box.query()
                // The query condition depends on the runtime type of localDeviceId. A String
                // matches case-sensitively, a UUID is matched as its string case-insensitively,
                // and an Int is widened to Long. Any other type, or null, reaches the else branch,
                // where null makes the !! throw NullPointerException before the message is built.
                when (val localDeviceId: Any? = sessionSettings.localDeviceId) {
                    is String -> builder.equal(property, localDeviceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    is Long -> builder.equal(property, localDeviceId)
                    is Boolean -> builder.equal(property, localDeviceId)
                    is Date -> builder.equal(property, localDeviceId)
                    is UUID -> builder.equal(property, localDeviceId.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    is Int -> builder.equal(property, localDeviceId.toLong())
                    else -> throw RuntimeException("Unsupported property type ${localDeviceId!!::class.qualifiedName}")
                }

                val device = builder.build().findFirst()
                if(device != null){
                    // When the user already holds sessionMax devices, the first one in the list is
                    // dropped to make room. Example: sessionMax 2 with devices [A, B] becomes [B,
                    // C] after adding C. With three devices and sessionMax 2 nothing is dropped,
                    // because only equality is checked.
                    if(user.devices.size == user.sessionMax && user.devices.isNotEmpty()){
                        user.devices.remove(user.devices.first())
                    }

                    user.devices.add(device)
                    // The device side of the relation is set too, so both puts below are needed to
                    // store the link from either end.
                    device.user.target = user

                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor(com.welvovel.database.entities.Device::class.java).put(device))
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }
            }
        }
    }

    /**
     * Account creation request. The API call takes the user name before the password, unlike this
     * method's parameter order.
     */
    suspend fun createAccount(mail: String, password: String, user: String): Result<Unit, ErrorInformation> {
        return serverApiService.apiRequest { createAccount(mail, user, password) }
    }

    /**
     * userId may be null and is passed unchanged to setInitialUserPasswordCall.
     */
    suspend fun setInitialUserPassword(userId: UUID?, password: String): Result<Unit, ErrorInformation>{
        return serverApiService.apiRequest {
            setInitialUserPasswordCall(this, password, userId)
        }
    }

    /**
     * Emits the user list again for every session settings change. transformLatest cancels the
     * running UserGetUsersQuery when new settings arrive. Upstream errors are passed to
     * databaseResponseHandler and then end the flow.
     */
    fun getUsers(): Flow<List<User>> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { UserGetUsersQuery(this@UserService).collect(this, it) }
            .defer()
    }

    /**
     * Gives the scoped user for the current session: ScopedUserDbSelect runs for each settings
     * value and its output is wrapped in ScopedUserMapFlow. createUser and updateUser depend on
     * the first value of this flow.
     */
    fun getScopedUser(): Flow<User?> {
        return ScopedUserMapFlow(
            dataStoreManager.sessionSettings
                .catch { databaseResponseHandler.handleException(it) }
                .transformLatest { ScopedUserDbSelect(this@UserService)(this, it) }
        )
    }

    /**
     * Same pattern as getScopedUser, selecting through LoggedInUserDbSelect, without an extra
     * mapping wrapper.
     */
    fun getLoggedInUser(): Flow<User?> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { LoggedInUserDbSelect(this@UserService)(this, it) }
    }

    /**
     * Wraps the scoped user flow in UserGetUserMapped together with the requested role.
     */
    fun getUser(type: RoleDefinition): Flow<List<User>>{
        return UserGetUserMapped(getScopedUser(), type)
    }

    /**
     * Looks up a user by local id and runs the lookup again on each session change.
     */
    fun getUser(id: Long): Flow<User?> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { UserByIdDbSelect(this@UserService, id)(this, it) }
    }

    /**
     * Selects all users through dbSelectAll for each session value and passes them, together with
     * scopedEntity, to UserServiceGetUsersMapFlow. The emitted list type is nullable.
     */
    fun getUsers(scopedEntity: LocalAccessEntity): Flow<List<User>?>{
        return UserServiceGetUsersMapFlow(
            dataStoreManager.sessionSettings
                .catch { databaseResponseHandler.handleException(it) }
                .transformLatest { dbSelectAll(this, it) },
            scopedEntity
        )
    }

    /**
     * Private lookup by server id string, used by updateUserSession. It overloads the public
     * getUser methods by parameter type.
     */
    private fun getUser(serverId: String): Flow<User?> {
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest { UserGetUserQuery(this@UserService, serverId).collect(this, it) }
    }

    /**
     * Synchronous lookup by local id that resolves the id property by name at runtime. Returns
     * null when no row matches or when no property named id exists.
     */
    fun getUserById(id: Long): User?{
        val property = User_.__INSTANCE.allProperties.find { it.name == "id" }

        if(property != null){
            val box = boxStore.boxFor(User::class.java)
            val builder = box.query()
            builder.equal(property, id)
            val query = builder.build()
            return query.findFirst()
        }else{
            return null
        }
    }

    /**
     * Copies the local ids of the session's user and account into the data store. It returns early
     * without writing when no local user has the session's serverUserId. A serverAccountId that is
     * not in UUID form makes UUID.fromString throw IllegalArgumentException.
     */
    suspend fun updateUserSession(){
        dataStoreManager.sessionSettings.first().apply {
            val user = getUser(this.serverUserId).firstOrNull() ?: return

            // The id is converted through its string to a Long, and all three values go to
            // setLocalIds together.
            val userId = user.id.toString().toLong()
            val userServerId = user.serverId

            val accountServerId = UUID.fromString(this.serverAccountId)
            val property = Account_.__INSTANCE.allProperties.find { it.name == "serverId" }
            val account = if(property != null){
                boxStore.boxFor(Account::class.java).query()
                    .equal(property, accountServerId.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst()
            }else{ null }
            // A missing account row, or a missing serverId property, stores 0 as the account id.
            val accountId = (account?.id ?: 0).toString().toLong()

            dataStoreManager.setLocalIds(userId, userServerId, accountId)
        }
    }

    /**
     * Like getLoggedInUser, but selecting through CurrentlyLoggedInUserDbSelect.
     */
    fun getCurrentlyLoggedInUser(): Flow<User?> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { CurrentlyLoggedInUserDbSelect(this@UserService)(this, it) }

    /**
     * Adds the workout to the user's participations and stores the user, which persists the
     * relation change. The Result holds the id returned by put, or the handler's error.
     */
    fun connectUserWithWorkout(user: User, workout: Workout): Result<Long, ErrorInformation>{
        user.participantIn.add(workout)
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Mirror of connectUserWithWorkout. Removing a workout that isn't linked still stores the
     * user.
     */
    fun disconnectUserFromWorkout(user: User, workout: Workout): Result<Long, ErrorInformation>{
        user.participantIn.remove(workout)
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Adds the athlete role and hands off to createUser. createUser reads permissions.first() to
     * choose its branch, so a user that already carries a role is handled by that earlier role.
     */
    suspend fun createAthlete(user: User): Result<Long, ErrorInformation> {
        val athleteRole = roleService.getRole(RoleDefinition.ATHLETE_ROLE.type)
        user.permissions.add(athleteRole)

        return createUser(user)
    }

    /**
     * Same flow as createAthlete, using the trainer role.
     */
    suspend fun createCoach(user: User): Result<Long, ErrorInformation> {
        val athleteRole = roleService.getRole(RoleDefinition.TRAINER_ROLE.type)
        user.permissions.add(athleteRole)

        return createUser(user)
    }

    /**
     * Same flow as createAthlete, using the admin role.
     */
    suspend fun createAdmin(user: User): Result<Long, ErrorInformation> {
        val athleteRole = roleService.getRole(RoleDefinition.ADMIN_ROLE.type)
        user.permissions.add(athleteRole)

        return createUser(user)
    }

    /**
     * Creates a user on the server and wires up the local relations. The admins are the scoped
     * user's own admins plus the scoped user. They get the new user locally before the server
     * call, and on Err that link is taken back. Throws RuntimeException when the session has no
     * scoped user. Local put failures are passed to databaseResponseHandler and the method
     * continues.
     */
    private suspend fun createUser(user: User): Result<Long, ErrorInformation> {
        val scopedUser = getScopedUser().first() ?: throw RuntimeException("Scoped user not found")
        // Example: a scoped user S with admins [A1, A2] gives [A1, A2, S], and each of them gets
        // the new user in assignedUsers.
        val userAdmins = ArrayList(scopedUser.userAdmins).plus(scopedUser)

        for (admin in userAdmins) {
            admin.assignedUsers.add(user)
        }

        val userWithScopedUserAdmins = userAdmins

        try {
            val box = boxStore.boxFor(User::class.java)
            // Storing the admins persists their assignedUsers links before the server is asked.
            box.put(userWithScopedUserAdmins)
            databaseResponseHandler.handleSuccess(Unit)
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }

        // The same admins are added on the new user's side before the request is made.
        user.userAdmins.addAll(userWithScopedUserAdmins)
        when(val result = serverApiService.apiRequest { createUser(user, this@UserService) } ) {
            is Ok -> {
                try {
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                // Branches on the first permission. Athletes are added as members of their
                // memberIn groups. Everyone else is added as admin to their assigned users and to
                // their adminIn groups.
                if(user.permissions.first().key == RoleDefinition.ATHLETE_ROLE.type) {
                    val groupIds = user.memberIn.map { it.id }.toLongArray()
                    // Groups are loaded from the box by the ids held in memberIn, the user is
                    // added to the loaded objects, and these are then stored.
                    val groupsFound = boxStore.boxFor(Group::class.java).get(groupIds)
                    groupsFound?.forEach {
                        it.members.add(user)
                    }
                    try {
                        val groupsDatabaseBox = boxStore.boxFor(Group::class.java)
                        groupsDatabaseBox.put(groupsFound)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }else{
                    val userIds = user.assignedUsers.map { it.id }.toLongArray()
                    val userBox = boxStore.boxFor(User::class.java)
                    val assignedUsers = userBox.get(userIds)
                    assignedUsers?.forEach { it.userAdmins.add(user) }

                    try {
                        userBox.put(assignedUsers)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }

                    val groupIds = user.adminIn.map { it.id }.toLongArray()
                    val groupBox = boxStore.boxFor(Group::class.java)
                    val groups = groupBox.get(groupIds)
                    groups?.forEach { it.admins.add(user) }

                    try {
                        groupBox.put(groups)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }

                // The user is stored one last time after the other side of each relation has been
                // written; the id from this put is the method's result.
                return try {
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }
            }
            is Err -> {
                // The server rejected the user: the assignedUsers links added before the call are
                // undone, the admins are stored again, and the server error is returned.
                for (admin in userWithScopedUserAdmins) {
                    admin.assignedUsers.remove(user)
                }

                try {
                    val box = boxStore.boxFor(User::class.java)
                    box.put(userWithScopedUserAdmins)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                return result
            }
        }
    }

    /**
     * Updates a user on the server after rewriting local relations. previousAssignedEntities holds
     * the users and groups linked before editing, and the user passed in already carries the
     * edited links. The difference between the two decides what is unlinked on the other side.
     * Throws RuntimeException without a scoped user. When navLocation is
     * UserCreationDestination.You.value, only the admin links below are made.
     */
    suspend fun updateUser(user: User, navLocation: Int, previousAssignedEntities: List<AbstractSynchronizableEntity>): Result<Long, ErrorInformation> {
        // The list is split by type. Both lists are trimmed below and reloaded from
        // previousAssignedEntities during the rollback.
        var previousAssignedUsers: MutableList<User>  = previousAssignedEntities.filterIsInstance<User>().toMutableList()
        var previousAssignedGroups: MutableList<Group> = previousAssignedEntities.filterIsInstance<Group>().toMutableList()

        val scopedUser = getScopedUser().first() ?: throw RuntimeException("Scoped user not found")
        val userAdmins = ArrayList(scopedUser.userAdmins)

        if(user.serverId != scopedUser.serverId) {
            userAdmins.add(scopedUser) // the scoped user is not added as its own admin
        }

        // Admins get the user in assignedUsers and are stored before any other change.
        for (admin in userAdmins) {
            admin.assignedUsers.add(user)
        }

        try {
            val box = boxStore.boxFor(User::class.java)
            box.put(userAdmins)
            databaseResponseHandler.handleSuccess(Unit)
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }

        user.userAdmins.addAll(userAdmins)

        if(navLocation != UserCreationDestination.You.value ) {
            // As in createUser, the first permission chooses between athlete group membership and
            // admin links.
            if (user.permissions.first().key == RoleDefinition.ATHLETE_ROLE.type) {
                // deletedGroups collects the previous groups the user is still in; they are then
                // removed from previousAssignedGroups, leaving the groups the user left. Example:
                // previous [G1, G2] with memberIn [G2, G3] leaves [G1], which loses the user,
                // while G3 gains it further down.
                val deletedGroups = emptyList<Group>().toMutableList()
                previousAssignedGroups.forEach {
                    if (user.memberIn.contains(it)) {
                        deletedGroups.add(it)
                    } else {
                        // A group the user left is unlinked on the group side right away.
                        it.members.remove(user)
                    }
                }

                previousAssignedGroups.removeAll(deletedGroups.toList())

                // The left groups are removed from memberIn and stored, so the removal reaches the
                // database.
                if (previousAssignedGroups.isNotEmpty()) {
                    user.memberIn.removeAll(previousAssignedGroups)

                    previousAssignedGroups.forEach {
                        it.members.remove(user)
                    }

                    val groupBox = boxStore.boxFor(Group::class.java)
                    try {
                        groupBox.put(previousAssignedGroups)
                        databaseResponseHandler.handleSuccess(Unit)
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }

                // Each current group gets the user if it is missing, and memberIn is then stored,
                // so new groups such as G3 keep the link.
                user.memberIn.forEach {
                    if (!it.members.contains(user)) {
                        it.members.add(user)
                    }
                }

                val groupBox = boxStore.boxFor(Group::class.java)
                try {
                    groupBox.put(user.memberIn)
                    databaseResponseHandler.handleSuccess(Unit)
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
            } else {
                // Same difference for assigned users. Previous users still assigned are dropped
                // from the list, and the rest lose this user as admin. Example: previous [U1, U2]
                // with assignedUsers [U2, U3] unlinks U1, and U3 gains the admin link below.
                val deletedAssignedUsers = emptyList<User>().toMutableList()
                previousAssignedUsers.forEach {
                    if (user.assignedUsers.contains(it)) {
                        deletedAssignedUsers.add(it)
                    }
                }

                previousAssignedUsers.removeAll(deletedAssignedUsers.toList())

                if (previousAssignedUsers.isNotEmpty()) {
                    user.assignedUsers.removeAll(previousAssignedUsers)

                    previousAssignedUsers.forEach { assignedUser ->
                        assignedUser.userAdmins.remove(user)
                    }

                    val userBox = boxStore.boxFor(User::class.java)
                    try {
                        userBox.put(previousAssignedUsers)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }

                user.assignedUsers.forEach { assignedUser ->
                    if(!assignedUser.userAdmins.contains(user)){
                        assignedUser.userAdmins.add(user)
                    }
                }

                // Same difference over the groups the user administers, checked against adminIn.
                val deletedGroups = emptyList<Group>().toMutableList()
                previousAssignedGroups.forEach {
                    if (user.adminIn.contains(it)) {
                        deletedGroups.add(it)
                    }
                }

                previousAssignedGroups.removeAll(deletedGroups.toList())

                if (previousAssignedGroups.isNotEmpty()) {
                    user.adminIn.removeAll(previousAssignedGroups)

                    previousAssignedGroups.forEach {
                        it.admins.remove(user)
                    }

                    val groupBox = boxStore.boxFor(Group::class.java)
                    try {
                        groupBox.put(previousAssignedGroups)
                        databaseResponseHandler.handleSuccess(Unit)
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }

                user.adminIn.forEach {
                    if (!it.admins.contains(user)) {
                        it.admins.add(user)
                    }
                }

                val groupBox = boxStore.boxFor(Group::class.java)
                try {
                    groupBox.put(user.adminIn)
                    databaseResponseHandler.handleSuccess(Unit)
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
            }
        }

        // The server call comes after all local changes. On Ok the user is stored and its id
        // returned.
        when (val result = serverApiService.apiRequest { updateUserResult(this, user) }) {
            is Ok -> {
                return try {
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(user))
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }
            }

            is Err -> {
                // On server failure the earlier relations are restored: current links are undone
                // and stored first, then the groups and users of previousAssignedEntities are
                // linked again in full.
                if(navLocation != UserCreationDestination.You.value){
                    if (user.permissions.first().key == RoleDefinition.ATHLETE_ROLE.type) {
                        val currentGroups = user.memberIn.toList()
                        currentGroups.forEach {
                            it.members.remove(user)
                        }

                        user.memberIn.clear()
                        // The list is rebuilt from the original argument because the difference
                        // step above removed the kept groups from it, and the rollback needs every
                        // earlier group.
                        previousAssignedGroups = previousAssignedEntities.filterIsInstance<Group>().toMutableList()
                        previousAssignedGroups.forEach {
                            user.memberIn.add(it)
                            it.members.add(user)
                        }

                        val groupBox = boxStore.boxFor(Group::class.java)
                        try {
                            // The current groups are stored first so their removals persist. The
                            // earlier groups, with the user added back, are stored after them.
                            groupBox.put(currentGroups)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }

                        try {
                            groupBox.put(user.memberIn)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }
                    } else {
                        val currentAssignedUsers = user.assignedUsers.toList()
                        currentAssignedUsers.forEach {
                            it.userAdmins.remove(user)
                        }

                        user.assignedUsers.clear()
                        // Rebuilt from the argument for the same reason as the group list above.
                        previousAssignedUsers = previousAssignedEntities.filterIsInstance<User>().toMutableList()
                        previousAssignedUsers.forEach {
                            user.assignedUsers.add(it)
                            it.userAdmins.add(user)
                        }

                        val userBox = boxStore.boxFor(User::class.java)
                        try {
                            userBox.put(currentAssignedUsers)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }

                        try {
                            userBox.put(user.assignedUsers)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }

                        val currentAdminGroups = user.adminIn.toList()
                        currentAdminGroups.forEach {
                            it.admins.remove(user)
                        }

                        user.adminIn.clear()
                        previousAssignedGroups = previousAssignedEntities.filterIsInstance<Group>().toMutableList()
                        previousAssignedGroups.forEach {
                            user.adminIn.add(it)
                            it.admins.add(user)
                        }

                        val groupBox = boxStore.boxFor(Group::class.java)
                        try {
                            groupBox.put(currentAdminGroups)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }

                        try {
                            groupBox.put(user.adminIn)
                            databaseResponseHandler.handleSuccess(Unit)
                        }catch (e: Exception){
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }

                // The server error is returned after the rollback.
                return result
            }
        }
    }

    /**
     * Deletes a user on the server and then cleans up locally. Workout summaries and their
     * sessions are deleted in cascade, participations are unlinked, owned workouts are marked
     * deleted, relation partners drop the user, and finally the user row is removed. On Err
     * nothing local is touched. The Boolean result is what Box.remove reports for the id.
     */
    suspend fun deleteUser(user: User): Result<Boolean, ErrorInformation> {
        when(val result = serverApiService.apiRequest { deleteUser(user) }){
            is Ok -> {
                //Delete the user's workout summaries and their sessions
                dataStoreManager.sessionSettings
                    .catch { handleDeleteUserError(it) }
                    .transformLatest(DeleteUserWorkoutSummaries(this@UserService, user))
                    .defer()
                    .firstOrNull()?.forEach { summary ->
                    //Delete WorkoutSessions
                    if (summary.workoutSessions.isNotEmpty()) {
                        // Sessions of each summary are deleted before the summary itself.
                        // Summaries come from the first emission of the DeleteUserWorkoutSummaries
                        // flow. An upstream error handled by handleDeleteUserError leaves none to
                        // delete. The !! throws on a null session entry.
                        for (workoutSession in summary.workoutSessions) {
                            workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(workoutSession!!)
                        }
                    }

                    //Delete WorkoutSummary
                    workoutSummaryService.deleteWorkoutSummaryOnDatabaseCascade(summary)
                }

                // The user is removed from each workout it takes part in, and each workout is
                // stored separately.
                if (user.participantIn.isNotEmpty()) {
                    for (participantIn in user.participantIn) {
                        participantIn.participants.remove(user)
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(participantIn))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }

                //Mark all workouts from user as deleted
                if (user.workouts.isNotEmpty()) {
                    // Soft delete: each workout, its items, blocks and normatives get isDeleted
                    // and are stored from the deepest level up. Normatives are stored per block,
                    // blocks per item, items per workout, and then the workout itself.
                    user.workouts.forEach { workout ->
                        workout.isDeleted = true

                        workout.workoutItems.forEach { workoutItem ->
                            workoutItem.isDeleted = true

                            workoutItem.blocks.forEach { workoutBlock ->
                                workoutBlock.isDeleted = true

                                workoutBlock.normativa.forEach { normative ->
                                    normative.isDeleted = true
                                }

                                try {
                                    databaseResponseHandler.handleSuccess(boxStore.boxFor(Normative::class.java).put(workoutBlock.normativa))
                                } catch (e: Exception) {
                                    databaseResponseHandler.handleException(e)
                                }
                            }

                            try {
                                databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutBlock::class.java).put(workoutItem.blocks))
                            } catch (e: Exception) {
                                databaseResponseHandler.handleException(e)
                            }
                        }

                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutItem::class.java).put(workout.workoutItems))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }

                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(workout))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }

                // The user's admins are loaded by id and drop the user from assignedUsers.
                val userIds: LongArray = user.userAdmins.map { it.id }.toLongArray()
                val userBox = boxStore.boxFor(User::class.java)
                val users = userBox.get(userIds)
                users?.forEach {
                    it.assignedUsers.remove(user)
                }

                try {
                    userBox.put(users)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                // Same role branch as createUser. Athletes are removed from the groups they belong
                // to. Other users are removed from their assigned users' admin lists and from the
                // groups they administer.
                if(user.permissions.first().key == RoleDefinition.ATHLETE_ROLE.type){
                    val groupIds: LongArray = user.memberIn.map { it.id }.toLongArray()
                    val groupBox = boxStore.boxFor(Group::class.java)
                    val groups = groupBox.get(groupIds)

                    groups?.forEach {
                        it.members.remove(user)
                    }

                    try {
                        groupBox.put(groups)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }else{
                    val userIds2: LongArray = user.assignedUsers.map { it.id }.toLongArray()
                    val userBox = boxStore.boxFor(User::class.java)
                    val users = userBox.get(userIds2)

                    users?.forEach {
                        it.userAdmins.remove(user)
                    }

                    try {
                        userBox.put(users)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }

                    val groupIds: LongArray = user.adminIn.map { it.id }.toLongArray()
                    val groupBox = boxStore.boxFor(Group::class.java)
                    val groups = groupBox.get(groupIds)

                    groups?.forEach {
                        it.admins.remove(user)
                    }

                    try {
                        groupBox.put(groups)
                        databaseResponseHandler.handleSuccess(Unit)
                    }catch (e: Exception){
                        databaseResponseHandler.handleException(e)
                    }
                }

                return try {
                    // The row is removed last, after every partner has been stored without the
                    // user.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).remove(user.id))
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }
            }
            is Err -> return result
        }
    }

    /**
     * Stores one server user. An existing row found by serverId, compared case-insensitively, is
     * overwritten; otherwise a new User is built and tied to accountId. Permissions are replaced
     * by the single role named in the DTO. Assigned users are then rebuilt from the DTO, and each
     * gets this user as admin. Returns the id from the final put.
     */
    override fun upsertFromServer(
        dto: SelectUserDTO,
        accountId: Long,
        timestamp: Instant
    ): Result<Long, ErrorInformation> {

        val existingEntry = boxStore.boxFor(User::class.java).query()
            .equal(User_.serverId, dto.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst()

        val userToUpdate = if (existingEntry != null) {
            existingEntry.name = dto.name
            existingEntry.email = dto.email
            existingEntry.hasLocalLogin = dto.hasLogin
            existingEntry.contactEmail = dto.contactEmail
            existingEntry.bodyWeight = dto.bodyWeight
            existingEntry.bodyHeight = dto.bodyHeight
            existingEntry.color = dto.color
            existingEntry.addedWithLicense = dto.addedWithLicense
            existingEntry.gender = dto.gender
            existingEntry.image = dto.image
            existingEntry.pin = dto.pin
            existingEntry.sessionMax = dto.sessionMax
            // The role list is cleared first so only the DTO's role remains. The account link of
            // an existing row is left as it is.
            existingEntry.permissions.clear()
            val role = roleService.getRole(dto.assignedRole.key)
            existingEntry.permissions.add(role)
            existingEntry.isDeleted = dto.deleted

            existingEntry
        } else {
            val user = User(
                name = dto.name,
                email = dto.email,
                bodyHeight = dto.bodyHeight,
                bodyWeight = dto.bodyWeight,
                contactEmail = dto.contactEmail,
                gender = dto.gender,
                color = dto.color,
                addedWithLicense = dto.addedWithLicense,
                image = dto.image,
                sessionMax = dto.sessionMax
            )

            user.isDeleted = dto.deleted
            user.hasLocalLogin = dto.hasLogin
            user.pin = dto.pin
            // Only new users get the account link, set by target id.
            user.account.targetId = accountId

            val role = roleService.getRole(dto.assignedRole.key)
            user.permissions.add(role)

            user
        }

        userToUpdate.updatedAt = timestamp
        userToUpdate.serverId = dto.id

        // Assigned users are found by serverId with a case-sensitive in-query. Ids with no local
        // row are skipped, so links to users not stored yet stay missing until this runs again.
        userToUpdate.assignedUsers.clear()
        val assignedUserServerIds = dto.assignedUsers.map { it.id }
        var assignedUsers = boxStore.boxFor(User::class.java).query()
            .`in`(
                User_.serverId,
                assignedUserServerIds.map { it.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build().find()

        for (assignedUser in assignedUsers) {
            assignedUser.userAdmins.add(userToUpdate)
        }
        userToUpdate.assignedUsers.addAll(assignedUsers)

        try {
            val box = boxStore.boxFor(User::class.java)
            // Assigned users are stored before the user, carrying the admin link on their side.
            box.put(assignedUsers)
            databaseResponseHandler.handleSuccess(Unit)
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(userToUpdate))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }


    /**
     * Rebuilds assignedUsers for users already stored, looked up by serverId, and adds the reverse
     * admin link on each target. Every listed user must already exist. A missing one is reported
     * through handleException with an IllegalStateException, that result is dropped, and the loop
     * goes on. The users found are stored together at the end.
     */
    fun assignedUsers(dtoList: List<SelectUserDTO>, accountId: Long) : Result<Unit, ErrorInformation>{
        val listOfUsers = arrayListOf<User>()

        dtoList.forEach { syncDataDTO ->

            val userToUpdate = boxStore.boxFor(User::class.java).query()
                .equal(User_.serverId, syncDataDTO.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst()

            if (userToUpdate != null) {
                userToUpdate.assignedUsers.clear()
                val assignedUserServerIds = syncDataDTO.assignedUsers.map { it.id }
                var assignedUsers = boxStore.boxFor(User::class.java).query()
                    .`in`(
                        User_.serverId,
                        assignedUserServerIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find()

                for (assignedUser in assignedUsers) {
                    assignedUser.userAdmins.add(userToUpdate)
                }
                userToUpdate.assignedUsers.addAll(assignedUsers)

                try {
                    val box = boxStore.boxFor(User::class.java)
                    box.put(assignedUsers)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                listOfUsers.add(userToUpdate)
            }else{
                databaseResponseHandler.handleException(IllegalStateException())
            }
        }

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(listOfUsers))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Replaces localAccessUsers and localAccessGroups of stored users with the rows named in each
     * DTO. A null list in the DTO leaves the relation empty, the same as an empty list, and server
     * ids without a local row are skipped. Missing users are reported as in assignedUsers and
     * skipped. All users found are stored in one put, and only the user side of these relations is
     * touched.
     */
    fun setLocalAccess(dtoList: List<SelectUserDTO>, accountId: Long) : Result<Unit, ErrorInformation>{
        val listOfUsers = arrayListOf<User>()

        dtoList.forEach { syncDataDTO ->
            val userToUpdate = boxStore.boxFor(User::class.java).query()
                .equal(User_.serverId, syncDataDTO.id.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst()

            if (userToUpdate != null) {
                userToUpdate.localAccessUsers.clear()
                userToUpdate.localAccessGroups.clear()

                val localAccessUserServerIds = syncDataDTO.localAccessUsers?.map { it.id }
                val localAccessUsers = if(localAccessUserServerIds != null){
                    val users = boxStore.boxFor(User::class.java).query()
                        .`in`(
                            User_.serverId,
                            localAccessUserServerIds.map { it.toString() }.toTypedArray(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE
                        ).build().find()

                    // ifEmpty gives an empty list when nothing matched.
                    users.ifEmpty { arrayListOf() }
                }else{ null }

                val localAccessGroupServerIds = syncDataDTO.localAccessGroups?.map { it.id }
                val localAccessGroups = if(localAccessGroupServerIds != null){
                    val groups = boxStore.boxFor(Group::class.java).query()
                        .`in`(
                            Group_.serverId,
                            localAccessGroupServerIds.map { it.toString() }.toTypedArray(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE
                        ).build().find()

                    groups.ifEmpty { arrayListOf() }
                }else{ null }

                userToUpdate.localAccessUsers.addAll(localAccessUsers ?: listOf())
                userToUpdate.localAccessGroups.addAll(localAccessGroups ?: listOf())

                listOfUsers.add(userToUpdate)
            }else{
                databaseResponseHandler.handleException(IllegalStateException())
            }
        }

        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(listOfUsers))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Batch upsert inside a kotlin-result binding. One case-insensitive in-query finds the stored
     * users, and DTOs are split into new and existing by serverId string. New users are created
     * first, then existing ones are updated. bind() stops at the first Err, so a failed creation
     * skips the update step. Example: DTOs for A, B and C with only A stored create B and C, then
     * update A.
     */
    override fun upsertFromServer(
        dtos: Collection<SelectUserDTO>,
        accountId: Long,
        timestamp: Instant
    ): Result<Unit, ErrorInformation> {
        return binding {
            val matchingEntries = boxStore.boxFor(User::class.java).query().`in`(
                User_.serverId,
                dtos.map { it.id.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            ).build().find()

            // Stored ids are turned into strings and matched exactly against each DTO id string.
            val matchingEntryIds = matchingEntries.map { it.serverId.toString() }

            val newEntries =
                dtos.filter { !matchingEntryIds.contains(it.id.toString()) }
            // An empty group skips its step; if both groups are empty, the binding returns
            // Ok(Unit) without writing.
            if (newEntries.isNotEmpty()) {
                createDatabaseEntryFromDTOs(
                    newEntries,
                    accountId,
                    timestamp
                ).bind()
            }

            val updatedEntries =
                dtos.filter { matchingEntryIds.contains(it.id.toString()) }
            if (updatedEntries.isNotEmpty()) {
                updateDatabaseEntryFromDTOs(
                    updatedEntries,
                    matchingEntries,
                    timestamp
                ).bind()
            }
        }
    }

    /**
     * Logs out when the session's scopedEntityServerId equals one of the given server ids,
     * compared as exact strings.
     */
    suspend fun logoutIfDeletedUserIsLoggedIn(serverIds: List<String>) {
        if (serverIds.contains(dataStoreManager.sessionSettings.first().scopedEntityServerId)) {
            dataStoreManager.logout()
        }
    }

    /**
     * Changed users are produced by ChangedEntitiesFetch for each session value, given
     * ignoreWithTimestamp and the User property set.
     */
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<User>> {
        // The lastUpdate and accountId arguments are not used here.
        return dataStoreManager.sessionSettings
            .catch { databaseResponseHandler.handleException(it) }
            .transformLatest(ChangedEntitiesFetch(ignoreWithTimestamp, this, User_.__INSTANCE))
    }

    /**
     * Removes, in one query, users whose serverId matches any given UUID, compared
     * case-insensitively. Relations held by other objects are not edited here. If no serverId
     * property is found, nothing is removed.
     */
    fun deleteAllByServerID(serverIDs: List<UUID>){
        val box = boxStore.boxFor(User::class.java)
        val property = User_.__INSTANCE.allProperties.find { it.name == "serverId" }

        if(property != null){
            val query = box.query().`in`(
                property,
                serverIDs.map { it.toString() }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            ).build()

            query.remove()
        }
    }

    //region database
    private fun createDatabaseEntryFromDTOs(
        syncDataDTOList: Collection<SelectUserDTO>,
        accountId: Long,
        lastUpdate: Instant
    ): Result<Unit, ErrorInformation>{
        // Builds one new User per DTO with account, role, timestamp and serverId, and links its
        // assigned users, member groups (memberIn) and admin groups (accessTo) on both sides,
        // storing each partner list along the way. New users are collected and stored together
        // only at the end. Because the lookups only see stored rows, a DTO can't link to another
        // user created in the same batch.
        var updatedEntries = arrayListOf<User>()

        for (syncDataDTO in syncDataDTOList) {
            val user = User(
                name = syncDataDTO.name,
                email = syncDataDTO.email,
                bodyHeight = syncDataDTO.bodyHeight,
                bodyWeight = syncDataDTO.bodyWeight,
                contactEmail = syncDataDTO.contactEmail,
                gender = syncDataDTO.gender,
                color = syncDataDTO.color,
                addedWithLicense = syncDataDTO.addedWithLicense,
                image = syncDataDTO.image,
                sessionMax = syncDataDTO.sessionMax
            )

            user.isDeleted = syncDataDTO.deleted
            user.hasLocalLogin = syncDataDTO.hasLogin
            user.pin = syncDataDTO.pin
            user.account.targetId = accountId
            val role = roleService.getRole(syncDataDTO.assignedRole.key)
            user.permissions.add(role)

            user.updatedAt = lastUpdate
            user.serverId = syncDataDTO.id

            // Cleared on a fresh object. Lookups match serverId case-sensitively and skip ids with
            // no local row.
            user.assignedUsers.clear()
            val assignedUserServerIds = syncDataDTO.assignedUsers.map { it.id }
            var assignedUsers = boxStore.boxFor(User::class.java).query()
                .`in`(
                    User_.serverId,
                    assignedUserServerIds.map { it.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()

            for (assignedUser in assignedUsers) {
                assignedUser.userAdmins.add(user)
            }
            user.assignedUsers.addAll(assignedUsers)

            try {
                val box = boxStore.boxFor(User::class.java)
                box.put(assignedUsers)
                databaseResponseHandler.handleSuccess(Unit)
            }catch (e: Exception){
                databaseResponseHandler.handleException(e)
            }

            //Group member-of
            user.memberIn.clear()
            val memberInServerIds = syncDataDTO.memberIn.map { it.id }
            var memberInGroups = boxStore.boxFor(Group::class.java).query()
                .`in`(
                    Group_.serverId,
                    memberInServerIds.map { it.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()
            // Member groups, and admin groups below, are resolved the same way as assigned users.
            // They are matched case-sensitively and stored with the new user on their side before
            // the user itself is stored.
            for (group in memberInGroups) {
                group.members.add(user)
            }

            user.memberIn.addAll(memberInGroups)

            try {
                val box = boxStore.boxFor(Group::class.java)
                box.put(memberInGroups)
                databaseResponseHandler.handleSuccess(Unit)
            }catch (e: Exception){
                databaseResponseHandler.handleException(e)
            }

            //Group admin-of
            user.adminIn.clear()
            // The groups this user administers come from the DTO's accessTo list.
            val adminInServerIds = syncDataDTO.accessTo.map { it.id }
            var adminForGroups = boxStore.boxFor(Group::class.java).query()
                .`in`(
                    Group_.serverId,
                    adminInServerIds.map { it.toString() }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()

            for (group in adminForGroups) {
                group.admins.add(user)
            }
            user.adminIn.addAll(adminForGroups)

            try {
                val box = boxStore.boxFor(Group::class.java)
                box.put(adminForGroups)
                databaseResponseHandler.handleSuccess(Unit)
            }catch (e: Exception){
                databaseResponseHandler.handleException(e)
            }

            updatedEntries.add(user)
        }

        Log.i(TAG, "Creating ${updatedEntries.size} Users")
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(updatedEntries))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }

    private fun updateDatabaseEntryFromDTOs(
        syncDataDTOList: Collection<SelectUserDTO>,
        matchingEntryList: List<User>,
        lastUpdate: Instant
    ): Result<Unit, ErrorInformation>{
        // Pairs each matched row with its DTO by serverId equality. Rows without a DTO are left
        // unchanged but still stored in the final put. Fields, role, timestamp and all three
        // relations are rebuilt the same way as for new users, and the account link is not
        // changed.
        var updatedEntries = matchingEntryList

        Log.i(TAG, "Updating ${updatedEntries.size} Users")

        for (databaseEntry in updatedEntries) {
            val syncDataDTO =
                syncDataDTOList.firstOrNull() { it.id == databaseEntry.serverId }

            if (syncDataDTO != null) {
                databaseEntry.name = syncDataDTO.name
                databaseEntry.email = syncDataDTO.email
                databaseEntry.hasLocalLogin = syncDataDTO.hasLogin
                databaseEntry.contactEmail = syncDataDTO.contactEmail
                databaseEntry.bodyWeight = syncDataDTO.bodyWeight
                databaseEntry.bodyHeight = syncDataDTO.bodyHeight
                databaseEntry.color = syncDataDTO.color
                databaseEntry.addedWithLicense = syncDataDTO.addedWithLicense
                databaseEntry.gender = syncDataDTO.gender
                databaseEntry.image = syncDataDTO.image
                databaseEntry.pin = syncDataDTO.pin
                databaseEntry.sessionMax = syncDataDTO.sessionMax
                databaseEntry.permissions.clear()
                val role = roleService.getRole(syncDataDTO.assignedRole.key)
                databaseEntry.permissions.add(role)
                databaseEntry.isDeleted = syncDataDTO.deleted
                databaseEntry.updatedAt = lastUpdate

                databaseEntry.serverId = syncDataDTO.id
                databaseEntry.assignedUsers.clear()
                val assignedUserServerIds = syncDataDTO.assignedUsers.map { it.id }
                var assignedUsers = boxStore.boxFor(User::class.java).query()
                    .`in`(
                        User_.serverId,
                        assignedUserServerIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find()

                for (assignedUser in assignedUsers) {
                    assignedUser.userAdmins.add(databaseEntry)
                }
                databaseEntry.assignedUsers.addAll(assignedUsers)

                try {
                    val box = boxStore.boxFor(User::class.java)
                    box.put(assignedUsers)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                //Group member-of
                databaseEntry.memberIn.clear()
                val memberInServerIds = syncDataDTO.memberIn.map { it.id }
                var memberInGroups = boxStore.boxFor(Group::class.java).query()
                    .`in`(
                        Group_.serverId,
                        memberInServerIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find()

                for (group in memberInGroups) {
                    group.members.add(databaseEntry)
                }

                databaseEntry.memberIn.addAll(memberInGroups)

                try {
                    val box = boxStore.boxFor(Group::class.java)
                    box.put(memberInGroups)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }

                //Group admin-of
                databaseEntry.adminIn.clear()
                val adminInServerIds = syncDataDTO.accessTo.map { it.id }
                var adminForGroups = boxStore.boxFor(Group::class.java).query()
                    .`in`(
                        Group_.serverId,
                        adminInServerIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find()

                for (group in adminForGroups) {
                    group.admins.add(databaseEntry)
                }
                databaseEntry.adminIn.addAll(adminForGroups)

                try {
                    val box = boxStore.boxFor(Group::class.java)
                    box.put(adminForGroups)
                    databaseResponseHandler.handleSuccess(Unit)
                }catch (e: Exception){
                    databaseResponseHandler.handleException(e)
                }
            }
        }
        // All matched rows are stored in one call, updated or not.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(updatedEntries))
        }catch (e: Exception){
            databaseResponseHandler.handleException(e)
        }
    }
    //endregion


    data class LoginSuccessResult(
        val jwtInfo: JwtService.JwtInformation,
        val jwtToken : String,
        val refreshToken: String
    )
}
