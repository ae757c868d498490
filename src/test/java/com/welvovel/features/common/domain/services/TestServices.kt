/*
 * Builds the app's data services for tests by calling the code-generated Dagger factories
 * directly, with no component. The store, response handler, DataStore manager, server API module
 * and error handler are created once per instance and shared. Every service function builds a new
 * object together with a new copy of each service it depends on, so calling workoutService()
 * builds a large tree of fresh services that share only those single instances. The server API
 * clients are created lazily, so the server address property has to be set before the first call
 * that needs them; signIn() sets it. close() removes the store's files and the property so the
 * next test starts empty.
 */
package com.welvovel.features.common.domain.services

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvideServerApiErrorHandlerFactory
import com.example.core.serverapi.ServerApiModule_ProvideServerApiFactory
import com.example.core.serverapi.ServerApiModule_ProvideServerApiVaporFactory
import com.example.core.serverapi.ServerApiModule_ProvidesExerciseDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesNetworkManagerFactory
import com.example.core.serverapi.ServerApiModule_ProvidesNormativeDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesUserDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutItemDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutRepDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSetDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory
import com.example.core.serverapi.ServerApiService_Factory
import com.example.core.serverapi.dtos.LoginAttemptDTO
import com.github.michaelbull.result.get
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.DataStoreModule
import com.welvovel.core.datastore.DataStoreModule_ProvideDataStoreManagerFactory
import com.welvovel.database.DatabaseModule_ProvideBoxStoreFactory
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.database.entities.User
import com.welvovel.stubs.server.ReplacementServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * The services wired as the Hilt component wires them: store, handler, DataStore, server API and
 * mappers once, through their module factories; every service new per call, through its factory.
 */
class TestServices(private val context: Context = RuntimeEnvironment.getApplication()) {
    /**
     * Shared by every service built here, so rows written through one service are visible to all
     * the others and to the test.
     */
    val boxStore = DatabaseModule_ProvideBoxStoreFactory.create { context }.get()
    private val handler = DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get()
    /**
     * One manager for all services, so tokens and settings written in signIn() are the ones every
     * later service reads.
     */
    val dataStoreManager: DataStoreManager =
        DataStoreModule_ProvideDataStoreManagerFactory.create(DataStoreModule()) { context }.get()

    // Built on first use, so a test can point the server address setting first.
    private val module = ServerApiModule()
    /**
     * The pair holds the two API clients, which both use one network manager; first is the server
     * API and second is the Vapor API.
     */
    private val apis by lazy {
        val networkManager = ServerApiModule_ProvidesNetworkManagerFactory.providesNetworkManager(module, context)
        ServerApiModule_ProvideServerApiFactory.provideServerApi(module, dataStoreManager, networkManager) to
            ServerApiModule_ProvideServerApiVaporFactory.provideServerApiVapor(module, dataStoreManager, networkManager)
    }
    /**
     * Lazy like the clients, and reused by every ServerApiService.
     */
    private val errorHandler by lazy { ServerApiModule_ProvideServerApiErrorHandlerFactory.provideServerApiErrorHandler(module, context) }

    init {
        // Settings are wiped when the instance is created, so tokens, ids and unit choices stored
        // by an earlier test cannot leak into this one; runBlocking<Unit> throws away the
        // Preferences that edit returns.
        runBlocking<Unit> { dataStoreManager.settingsDataStore.edit { it.clear() } }
    }

    /**
     * Each call returns a new ServerApiService, but all of them share the lazily built clients and
     * error handler, so the first call fixes the server address for this instance.
     */
    fun serverApiService() = ServerApiService_Factory.newInstance(apis.first, apis.second, errorHandler, dataStoreManager)
    fun messageService() = MessageService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService())
    fun roleService() = RoleService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService(), messageService())
    fun accountService() = AccountService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService())
    fun workoutSummaryRegressionModelService() = WorkoutSummaryRegressionModelService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory.providesWorkoutSummaryRegressionDTOMapper(module))
    fun workoutSummaryService() = WorkoutSummaryService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory.providesWorkoutSummaryDTOMapper(module), workoutSummaryRegressionModelService())
    fun workoutSessionRepService() = WorkoutSessionRepService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutRepDTOMapperFactory.providesWorkoutRepDTOMapper(module))
    fun workoutSessionSetService() = WorkoutSessionSetService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutSetDTOMapperFactory.providesWorkoutSetDTOMapper(module), workoutSessionRepService())
    fun workoutSessionRegressionModelService() = WorkoutSessionRegressionModelService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory.providesWorkoutSessionRegressionDTOMapper(module))
    /**
     * The session service depends on four other services, and each of them is built fresh for this
     * call.
     */
    fun workoutSessionService() = WorkoutSessionService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory.providesWorkoutSessionDTOMapper(module),
        workoutSummaryService(), workoutSessionSetService(), workoutSessionRegressionModelService(), accountService())
    /**
     * Needs the context and its own JwtService in addition to the store-backed dependencies.
     */
    fun userService() = UserService_Factory.newInstance(
        context, boxStore, handler, dataStoreManager, serverApiService(), JwtService_Factory.newInstance(context),
        ServerApiModule_ProvidesUserDTOMapperFactory.providesUserDTOMapper(module), roleService(), accountService(), workoutSessionService(), workoutSummaryService())
    fun normativeService() = NormativeService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesNormativeDTOMapperFactory.providesNormativeDTOMapper(module))
    fun workoutBlockService() = WorkoutBlockService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory.providesWorkoutBlockDTOMapper(module), normativeService())
    fun workoutItemService() = WorkoutItemService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesWorkoutItemDTOMapperFactory.providesWorkoutItemDTOMapper(module),
        workoutSessionService(), workoutBlockService())
    /**
     * Takes every DTO mapper from the shared module together with a fresh set of the services it
     * calls, so a single call builds a large object tree.
     */
    fun workoutService() = WorkoutService_Factory.newInstance(
        boxStore, handler, dataStoreManager, serverApiService(),
        ServerApiModule_ProvidesWorkoutDTOMapperFactory.providesWorkoutDTOMapper(module),
        ServerApiModule_ProvidesWorkoutItemDTOMapperFactory.providesWorkoutItemDTOMapper(module),
        ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory.providesWorkoutBlockDTOMapper(module),
        ServerApiModule_ProvidesNormativeDTOMapperFactory.providesNormativeDTOMapper(module),
        ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory.providesWorkoutSessionDTOMapper(module),
        ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory.providesWorkoutSessionRegressionDTOMapper(module),
        ServerApiModule_ProvidesWorkoutSetDTOMapperFactory.providesWorkoutSetDTOMapper(module),
        ServerApiModule_ProvidesWorkoutRepDTOMapperFactory.providesWorkoutRepDTOMapper(module),
        ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory.providesWorkoutSummaryDTOMapper(module),
        ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory.providesWorkoutSummaryRegressionDTOMapper(module),
        userService(), accountService(), workoutSessionService(), workoutItemService(), workoutBlockService(),
        workoutSummaryService(), normativeService(), workoutSessionSetService(), workoutSessionRepService())
    /**
     * Receives all the data-level services it syncs, plus the store and the DataStore manager.
     */
    fun dataSyncService() = DataSyncService_Factory.newInstance(
        workoutService(), workoutItemService(), workoutBlockService(), normativeService(), workoutSummaryService(),
        workoutSummaryRegressionModelService(), workoutSessionService(), workoutSessionRegressionModelService(),
        workoutSessionSetService(), workoutSessionRepService(), dataStoreManager, serverApiService(), boxStore)
    /**
     * The group, license, privilege, category, exercise, tag and device services have no function
     * of their own here, so they are built inline as this sync's arguments.
     */
    fun managementSyncService() = ManagementSyncService_Factory.newInstance(
        userService(), dataStoreManager,
        GroupService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService(), ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(module), accountService()),
        LicenseService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService()), roleService(),
        PrivilegeService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService()),
        serverApiService(), accountService(),
        ExerciseCategoryService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService(), messageService()),
        ExerciseService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService(), messageService(),
            ServerApiModule_ProvidesExerciseDTOMapperFactory.providesExerciseDTOMapper(module), workoutSummaryService(), workoutSessionService(), workoutItemService(), accountService()),
        ExerciseTagService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService(), messageService()),
        DeviceService_Factory.newInstance(boxStore, handler, dataStoreManager, serverApiService()),
        boxStore, messageService())

    /**
     * Registers an account on [server], logs in as the app does after the login screen (tokens
     * and server ids in the session), runs the management sync and scopes the session to the
     * account's user. Returns the access token and the local user.
     */
    fun signIn(server: ReplacementServer, email: String): Pair<String, User> = runBlocking {
        // Points the lazily built API clients at the test server; it must come before the first
        // serverApiService() call.
        System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, server.baseUrl)
        server.createAccount(email, "Coach", "secret")
        val login = serverApiService().apiRequest {
            // get() returns null for an Err result, so a failed login stops the test at the !!
            // below.
            login(LoginAttemptDTO(email, "secret", null, "device-1", "Test device", "Android-Phone", null))
        }.get()!!
        // The account and user server ids come from the token's claims, not from the login reply.
        val jwt = JwtService_Factory.newInstance(context).parseClaims(login.jwtToken)
        dataStoreManager.updateJwtToken(login.jwtToken)
        dataStoreManager.updateRenewalToken(login.refreshToken)
        // Stores both server ids as strings under the same keys the app's login path uses, before
        // any sync reads them.
        dataStoreManager.settingsDataStore.edit {
            it[DataStoreManager.SERVER_ACCOUNT_ID] = jwt.accountId.toString()
            it[DataStoreManager.SERVER_USER_ID] = jwt.userId.toString()
        }
        dataStoreManager.setMetricUnitSystem(true)
        // This first management sync stores the account, its user and the exercises that the tests
        // look up afterwards.
        managementSyncService().sync(0)
        userService().updateUserSession()
        // This flow can yield a user only once the sync above and the session update have run; a
        // null here fails with !!.
        val user = userService().getLoggedInUser().first()!!
        // Marks the screen as unlocked for this user.
        dataStoreManager.setScreenUnLocked(user.id, user.serverId, "User")
        // The token is returned so tests can call the server directly as this account.
        login.jwtToken to user
    }

    fun close() {
        // The store has to be closed before ObjectBox will delete its files.
        boxStore.close()
        boxStore.deleteAllFiles()
        // Cleared so the next TestServices instance does not connect to a server that has already
        // stopped.
        System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
    }
}
