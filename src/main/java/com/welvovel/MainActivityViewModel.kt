/*
 * Runs the main screen's state: module navigation, alerts, logout and the full data sync.
 * triggerFullSync queues a chain of three workers, and the WorkInfo lists the UI observes are fed
 * to handleSyncProgress. That method turns the stored loading flag on or off through
 * toggleLoading. When loading ends while logged in, toggleLoading refreshes the user session and
 * calls initScopedEntity, which enables the scoped entity only once one is found. setMainAlertType
 * must set alertType before onAlertShow runs, because onAlertShow builds the Alert from that field
 * and passes it to setAlert.
 */
package com.welvovel

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.analysis.AnalysisModule
import com.github.michaelbull.result.onSuccess
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.login.LoginModule
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.coach.Coach
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.export.ExportModule
import com.welvovel.feature.lockscreen.LockScreenModule
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.coach.CoachCalculationWorker
import com.welvovel.features.common.domain.coach.DataSyncWorker
import com.welvovel.features.common.domain.coach.ManagementSyncWorker
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.DeviceService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.interfaces.Navigable
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.history.HistoryModule
import com.welvovel.management.ManagementModule
import com.welvovel.training.TrainingModule
import com.welvovel.views.AccountAdjustmentsViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.firstOrNull

/**
 * Owns the seven feature modules and the services used by the sync, logout, alert and lock-screen
 * paths.
 */
@HiltViewModel
class MainActivityViewModel @Inject constructor(
    appState: AppState,
    trainingModule: TrainingModule,
    analysisModule: AnalysisModule,
    historyModule: HistoryModule,
    managementModule: ManagementModule,
    val exportModule: ExportModule,
    internal val workoutService: WorkoutService,
    val loginModule: LoginModule,
    val lockScreenModule: LockScreenModule,
    val coach: Coach,
    dataStoreManager: DataStoreManager,
    internal val sensorService: SensorService,
    private val userService: UserService,
    private val accountService: AccountService,
    internal val deviceService: DeviceService,
    groupService: GroupService,
    @ApplicationContext private val context: Context
) : AccountAdjustmentsViewModel(appState, dataStoreManager, context, accountService, userService, groupService) {

    companion object {
        val TAG = MainActivityViewModel::class.simpleName
    }

    /**
     * neverEqualPolicy makes assigning the same alert again count as a change, so observers react
     * to a second SyncFailed even though the value is unchanged.
     */
    var alertType by mutableStateOf<MainActivityAlerts?>(null, neverEqualPolicy())
        internal set

    /**
     * Holds a route requested by a module, or null when there is none; onModuleNavigation sets it
     * and resetModuleNavigation clears it.
     */
    var moduleNavigation by mutableStateOf<String?>(null)
        private set

    /**
     * Starts at the training route until setNewPopUpTo replaces it.
     */
    var popUpTo by mutableStateOf<String?>(TrainingScreens.Training.route)
        private set

    internal var activeWorkouts by mutableStateOf<List<Workout>?>(null)
    /**
     * Set to true when logout starts; logout sets it back to false only when no device of the
     * current user matches this device's id.
     */
    val logoutInProgress = mutableStateOf(false)

    /**
     * Writes the loading flag only when it differs from the stored value. loadingState holds the
     * value read before that write, so the session step fires only on a true-to-false change while
     * logged in. Example: stored true, state false, logged in: the flag becomes false, then the
     * session is updated and the scoped entity is loaded.
     */
    fun toggleLoading(state: Boolean) {
        viewModelScope.launch {
            val loadingState = dataStoreManager.loadingState.first()
            if (state != loadingState) {
                dataStoreManager.changeLoadingState(state)
            }
            val loggedInState = dataStoreManager.loggedInState.first()
            if (loadingState && !state && loggedInState) {
                userService.updateUserSession()
                // The first sync after a login has only now stored the scoped user.
                initScopedEntity()
            }
        }
    }


    /**
     * Reads the states of the full-sync chain and drives the loading flag and the sync-failure
     * handling from them.
     */
    fun handleSyncProgress(
        workInfos: List<WorkInfo>,
        context: Context,
        scaffoldState: ScaffoldState,
        scope: CoroutineScope,
        sheetState: ModalBottomSheetState
    ) {
        // One failed worker cancels the whole sync chain
        if (workInfos.any { it.state == WorkInfo.State.FAILED }) {
            // This cancels all work in WorkManager, not only the fullSync chain.
            WorkManager.getInstance(context).cancelAllWork()
            appState?.let {
                it.lastFullSyncState = null
                toggleLoading(false)
            }
            viewModelScope.launch {
                // firstOrNull yields null for an empty flow, and null is not false, so only an
                // explicit false shows the alert and logs out. That case means no sync has
                // succeeded since login.
                if (dataStoreManager.onTimeSuccessfullSyncAfterLoginState.firstOrNull() == false) {
                    setMainAlertType(MainActivityAlerts.SyncFailed, scaffoldState, null, scope)
                    scope.launch {
                        SyncProgressLogout(scaffoldState = scaffoldState, sheetState, this@MainActivityViewModel)()
                    }
                }
            }
        } else if (workInfos.isNotEmpty()) {
            // Stores that a sync succeeded after login only when every worker in the list has
            // finished successfully.
            if (workInfos.all { it.state == WorkInfo.State.SUCCEEDED }) {
                viewModelScope.launch {
                    dataStoreManager.setOneSuccessfullSyncAfterLoggedIN(true)
                }
            }
            // Workers later in a chain stay BLOCKED until the earlier ones finish, so BLOCKED
            // counts as running.
            val isRunning = workInfos.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.BLOCKED }
            appState?.let {
                // Loading is toggled only on a change. After triggerFullSync resets the stored
                // value to null, a first list with an ENQUEUED worker gives true, null != true, so
                // loading turns on. A later all-SUCCEEDED list gives false and turns loading off.
                if (it.lastFullSyncState != isRunning) {
                    it.lastFullSyncState = isRunning
                    toggleLoading(isRunning)
                }
            }
        }
    }


    fun onModuleNavigation(route: String) {
        moduleNavigation = route
    }

    fun setNewPopUpTo(route: String) {
        popUpTo = route
    }


    fun resetModuleNavigation() {
        moduleNavigation = null
    }

    /**
     * Fetches this device's id on IO, then takes the first emission of the logged-in user and
     * looks for a device with that id. If one is found, oneShotServiceRequest gets
     * LogoutDeviceDeletion as the request, ClearLogoutProgress, the Main dispatcher and
     * LogoutScopeAction as the success response.
     */
    fun logout(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
        scaffoldState: ScaffoldState
    ) {
        logoutInProgress.value = true

        viewModelScope.launch(Dispatchers.Main) {
            val thisDeviceId = async(Dispatchers.IO) {
                logoutLocalDeviceId(this@MainActivityViewModel)
            }.await()
            val currentUser = userService.getCurrentlyLoggedInUser().first()

            // also runs on the nullable lookup result, so a null user, null device list or missing
            // id all reset the flag and skip the request.
            currentUser?.devices?.firstOrNull { it.deviceId == thisDeviceId }.also { if (it == null) logoutInProgress.value = false }?.let {
                oneShotServiceRequest(
                    LogoutDeviceDeletion(this@MainActivityViewModel, it)::invoke,
                    ClearLogoutProgress(this@MainActivityViewModel),
                    Dispatchers.Main,
                    successResponse = LogoutScopeAction(scope, scaffoldState, sheetState)::invoke
                )
            }
        }
    }

    /**
     * Shows the refresh prompt only when the data store reports an updated app version; no nav
     * controller is passed.
     */
    fun showRefreshDataAlertIfUpdatedAppVersion(
        scaffoldState: ScaffoldState,
        scope: CoroutineScope
    ) {
        viewModelScope.launch {
            val isUpdated = dataStoreManager.isAppVersionUpdated()
            if(isUpdated) {
                setMainAlertType(MainActivityAlerts.UpdatedAppVersion, scaffoldState, null, scope)
            }
        }
    }

    /**
     * Although suspend, this returns as soon as the coroutine is launched; the collection runs in
     * viewModelScope until that scope is cancelled. collectLatest cancels the previous account
     * collection when the id changes.
     */
    suspend fun getAccountData()  {
        viewModelScope.launch {
            // The account is looked up again whenever the session's account id changes (a login's first sync).
            dataStoreManager.sessionSettings.map { it.localAccountId }.distinctUntilChanged().collectLatest { accountID ->
                accountService.getAccount(accountID).collect(AccountDataCollector(this@MainActivityViewModel))
            }
        }
    }

    fun updateDeviceType() {
        viewModelScope.launch {
            // Sets the device type on the collected tablet check: tablet when true, phone
            // otherwise.
            deviceType = if(userService.checkIsTablet()) DeviceType.AndroidTablet else DeviceType.AndroidPhone
        }
    }

    /**
     * Clearing lastFullSyncState makes the next progress update count as a change. Under the
     * unique name "fullSync", REPLACE cancels any chain already queued. Management sync, data sync
     * and coach calculation then run in that order. Each sync worker gets its stored last-sync
     * time as "lastUpdate".
     */
    fun triggerFullSync() {
        viewModelScope.launch {
            appState?.lastFullSyncState = null
            val sessionSettings = dataStoreManager.sessionSettings.first()
            WorkManager.getInstance(context).beginUniqueWork(
                "fullSync",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(ManagementSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", sessionSettings.lastManagementSync).build())
                    .build()
            )
                .then(OneTimeWorkRequest.Builder(DataSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", sessionSettings.lastDataSync).build())
                    .build())
                .then(OneTimeWorkRequest.Builder(CoachCalculationWorker::class.java)
                    .build())
                .enqueue()
        }
    }

    fun resetDatabaseAndSync() {
        // Runs before the coroutine is launched.
        userService.cleanDatabase()
        viewModelScope.launch {
            // Awaited before triggerFullSync, whose own coroutine then reads the reset dates from
            // the session settings.
            dataStoreManager.resetSyncDates()
            triggerFullSync()
        }
    }

    /**
     * Does nothing while no scoped entity is set.
     */
    fun checkIfActiveWorkoutAndNavigateToLockScreen(
        scaffoldState: ScaffoldState,
        navController: NavController,
        scope: CoroutineScope
    ) {
        if(scopedEntity != null) {
            scope.launch {
                // runCatching covers only the call that returns the flow; the collection inside
                // onSuccess runs outside it. The collector gets the launched coroutine as its
                // scope.
                runCatching { workoutService.getActiveWorkouts() }.onSuccess {
                    it.collect(ActiveWorkoutLockCollector(scaffoldState, this@MainActivityViewModel, navController, scope, this))
                }
            }

        }
    }

    /**
     * Collects the scoped-entity flow on Main and keeps the id of the latest non-null User or
     * Group; null emissions keep the previous value.
     */
    suspend fun initScopedEntity() {
        // Stays -1 when no scoped user or group is found
        val savedUser = Ref.LongRef()
        savedUser.element = -1

        val scopedEntityJob = viewModelScope.launch(Dispatchers.Main) {
            accountService.scopedEntity.onSuccess { it ->
                it.collect {
                    it?.let { scopedEntity ->
                        savedUser.element = when (scopedEntity) {
                            is User -> scopedEntity.id
                            is Group -> scopedEntity.id
                            else -> -1
                        }
                    }
                }
            }
        }
        // join suspends until the scoped-entity flow completes, so the check below sees the id
        // from its final non-null emission.
        scopedEntityJob.join()

        // Any id of 0 or higher counts as found, including 0.
        if (savedUser.element > -1) {
            super.scopedEntityInit()
        }

    }

    /**
     * Contains all seven modules, including login and lock screen.
     */
    val modules: List<Navigable> = listOf<ModuleAdapter>(trainingModule, analysisModule, historyModule, managementModule, exportModule, loginModule, lockScreenModule)

    /**
     * Ordered training, history, analysis, management, export, which differs from the order in
     * modules; login and lock screen get no top-level entry.
     */
    val topLevelNavigation: List<TopLevelNavigationItem> = listOf(
        trainingModule.topLevelNavigation(),
        historyModule.topLevelNavigation(),
        analysisModule.topLevelNavigation(),
        managementModule.topLevelNavigation(),
        exportModule.topLevelNavigation()
    )


    /**
     * Gives false when there is no scoped entity or no value. fromValue throws for an int that
     * matches no type. LockScreen allows any Group, and a User unless its first permission is the
     * free owner role. Export allows only a User whose first permission is not the athlete role.
     * Example: value 1 with a Group gives false.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return scopedEntity?.let { scopedEntity ->
            value?.let {
                val key = PermissionCheckType.fromValue(it)

                when (key) {
                    PermissionCheckType.LockScreen ->
                        scopedEntity is Group ||
                                (scopedEntity is User && (scopedEntity.permissions.get(0) as com.welvovel.database.entities.Role).key != RoleDefinition.OWNER_FREE_ROLE.type)
                    PermissionCheckType.Export -> scopedEntity is User && (scopedEntity.permissions.get(0) as com.welvovel.database.entities.Role).key != RoleDefinition.ATHLETE_ROLE.type
                }
            }
        } ?: false
    }

    /**
     * Each value is the int that checkAvailability receives and maps back through fromValue.
     */
    enum class PermissionCheckType(val value: Int) {
        LockScreen(0),
        Export(1);

        companion object {
            /**
             * Built once from all entries, so lookups by int go through this map rather than a
             * scan.
             */
            private val map = values().associateBy(PermissionCheckType::value)
            fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid PermissionCheckType for value: $value")
        }
    }

    fun setMainAlertType(
        type: MainActivityAlerts,
        scaffoldState: ScaffoldState,
        navController: NavController?,
        scope: CoroutineScope
    ) {
        alertType = type
        onAlertShow(scaffoldState, navController, scope)
    }

    /**
     * Builds one Alert for each alert type and hands it to setAlert; if alertType is null, nothing
     * is shown or changed.
     */
    private fun onAlertShow(scaffoldState: ScaffoldState, navController: NavController?, scope: CoroutineScope) {
        val resources = context.resources
        alertType?.let {
            setAlert(
                when (it) {
                    // Both the button and dismissing clear the alert type and the shown alert.
                    MainActivityAlerts.SyncFailed -> Alert(
                        title = "Data sync failed",
                        detail = "We couldn't sync your data with the cloud. Please try again or contact support.",
                        confirmButtonContent = AlertButtonContent(text = "Ok", action = {
                                alertType = null
                                this@MainActivityViewModel.setAlert(null)
                            }
                        ),
                        dismissAction = {
                            alertType = null
                            this@MainActivityViewModel.setAlert(null)
                        }
                    )
                    // Archiving the active workouts is delegated to OnAlertShowLaunch, which
                    // receives the nav controller and may receive null from callers such as the
                    // sync-failure path.
                    MainActivityAlerts.LockAppWhileActiveWorkoutAlert -> Alert(
                        title = "Active Workouts",
                        detail = "There are active workouts available. If you lock the device now, these workouts will be archived.",
                        confirmButtonContent = AlertButtonContent(text = "Archive", action =  OnAlertShowLaunch(scope, this, scaffoldState, navController)),
                        dismissAction = {alertType = null},
                        dismissButtonContent = AlertButtonContent(text = "Cancel", action = {
                            alertType = null
                            this.setAlert(null)
                        }, )
                    )
                    // Refresh clears the base alert type and the alert, and starts
                    // confirmAppVersionFirst on IO. It then calls resetDatabaseAndSync without
                    // waiting for that coroutine. Keep data clears the same two and runs only
                    // confirmAppVersionSecond.
                    MainActivityAlerts.UpdatedAppVersion -> Alert(
                        title = "Refresh data after update",
                        detail = "Your app is one a new version. We recommend cleaning and refreshing your app data. This may take a minute depending on your account size.",
                        icon = Icons.Rounded.Cancel,
                        confirmButtonContent = AlertButtonContent(text = "Refresh", action = {
                                setBaseAlertType(null)
                                this.setAlert(null)
                                viewModelScope.launch(Dispatchers.IO) {
                                    confirmAppVersionFirst(this@MainActivityViewModel)
                                }
                                resetDatabaseAndSync()
                            }
                        ),
                        dismissButtonContent = AlertButtonContent(text = "Keep data", action = {
                                setBaseAlertType(null)
                                this.setAlert(null)
                                viewModelScope.launch(Dispatchers.IO) {
                                    confirmAppVersionSecond(this@MainActivityViewModel)
                                }
                            }
                        )
                    )
                }
            )
        }
    }

    /**
     * This screen gives no top-bar action, up action or title.
     */
    override fun topBarAction(): BaseTopBarAction? = null
    override fun viewTitle(context: Context): String  = ""
    override fun navigateUpAction(): BaseTopBarAction? = null
}
