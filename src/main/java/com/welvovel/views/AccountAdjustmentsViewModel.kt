/*
 * Backs a settings screen shown in a modal bottom sheet. It tracks which sheet content is visible,
 * loads the logged-in account and mirrors session settings from the data store into Compose state.
 * It also handles the unit and beta toggles, storage size reports, support links, migration and
 * account deletion. Opening settings runs initSettings, which fetches the account on IO and then
 * starts a long-lived collector that keeps the unit system, beta flag, version and last sync in
 * step with stored settings. Migration and deletion both go through oneShotServiceRequest and call
 * dataStoreManager.logout in the callback they pass to it.
 */
package com.welvovel.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.BottomSheetContent
import com.welvovel.MainActivityViewModel
import com.welvovel.SupportActions
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch


/**
 * Abstract, so it is used through a subclass; context is the application Context, used here to
 * start browser intents and to locate the app's data directory.
 */
abstract class AccountAdjustmentsViewModel (
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext private val context: Context,
    private val accountService: AccountService,
    private val userService: UserService,
    groupService: GroupService
):
    ScopedEntityViewModel(
        appState,
        dataStoreManager,
        context,
        userService,
        groupService
    ) {
    /**
     * Starts as Settings; the click handlers switch it to Settings or Migration.
     */
    var bottomSheetContent by mutableStateOf<BottomSheetContent>(BottomSheetContent.Settings)

    var account by mutableStateOf<Account?>(null)

    var loggedInEntity by mutableStateOf<LocalAccessEntity?>(null)

    /**
     * Holds the current time until the collector replaces it with the stored last management sync.
     */
    var lastSync: Instant by mutableStateOf(Instant.now())

    /**
     * True means metric units; replaced by the stored value once initSettings starts collecting.
     */
    var metricUnitSystem by mutableStateOf(true)

    var betaTester by mutableStateOf(false)

    var appVersion: String by mutableStateOf("")

    /**
     * Indices of the agreements the user has ticked; onAgreementSelected toggles membership, so
     * each index appears at most once.
     */
    var selectedAgreements by mutableStateOf<List<Int>>(emptyList())

    /**
     * Kept so that a repeat call to initSettings can cancel the previous settings collector.
     */
    private var settingsJob: Job? = null

    @OptIn(ExperimentalMaterialApi::class)
    fun onSettingsClicked(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {

        showAfterTime(
            sheetState,
            scope
        ) {
            // initSettings runs in its own coroutine, so the content switch below does not wait
            // for the account lookup.
            viewModelScope.launch(Dispatchers.Main) {
                initSettings()
            }
            bottomSheetContent =
                BottomSheetContent.Settings
        }
    }

    private suspend fun initSettings() {
        // The join makes initSettings wait until account is set, so loggedInEntity and the
        // collector are set up only after the lookup ends.
        viewModelScope.launch(Dispatchers.Main) {
            val deferred = async(Dispatchers.IO) {
                // Reads localAccountId from the first emitted session settings only; a later
                // account change is not picked up until initSettings runs again.
                accountService.getAccountById(
                    dataStoreManager.sessionSettings.first().localAccountId
                )
            }
            account = deferred.await()
        }.join()
        // A one-time snapshot of scopedEntity, not kept in sync afterwards.
        loggedInEntity = scopedEntity
        settingsJob?.cancel()
        settingsJob = viewModelScope.launch {
            // This collect never completes, so any earlier collector is cancelled first and this
            // one lives until the next call to initSettings or until viewModelScope is cancelled.
            dataStoreManager.sessionSettings.collect {
                metricUnitSystem = it.metricUnitSystem
                betaTester = it.betaTester
                appVersion = it.appVersion
                // lastManagementSync is read as epoch milliseconds.
                lastSync = Instant.ofEpochMilli(it.lastManagementSync)
            }
        }
    }

    fun onMetricUnitSystemChange() {
        // Local state flips first so the UI changes at once; the stored value then comes back
        // through the collector.
        metricUnitSystem = !metricUnitSystem
        viewModelScope.launch(Dispatchers.Main) {
            dataStoreManager.setMetricUnitSystem(metricUnitSystem)
        }
    }

    fun onBetaTesterChange() {
        viewModelScope.launch {
            // Without a renewal token the tap does nothing.
            if (dataStoreManager.sessionSettings.first().renewalToken != null) {
                // The server receives the negated current value; local state, the cached account
                // row and the data store are flipped only inside the callback given to
                // oneShotServiceRequest.
                oneShotServiceRequest(
                    { userService.updateBetaTesterState(!betaTester) },
                    dispatcher = Dispatchers.Main
                ) {
                    betaTester = !betaTester
                    // Copied to a local val because account is a mutable property and cannot be
                    // smart-cast.
                    val tmp = account
                    if (tmp != null) {
                        tmp.betaTester = betaTester
                        accountService.updateAccountOnDatabase(tmp)
                    }
                    dataStoreManager.setBetaTester(betaTester)
                }
            }
        }
    }
    fun getVideoDirSize(): String {
        val videoDir = File("/storage/emulated/0/DCIM/VmaxPro/")
        // Bytes divided by 1,000,000 give decimal megabytes; for example, 2,345,678 bytes becomes
        // 2.345678 before roundTo formats it to two places.
        return (getSizeOfFilesInFolder(videoDir).toDouble() / 1000000).roundTo(2, true)
    }

    fun getAppUserDataSize(): String {
        // The parent of filesDir is the app's data directory, so every subfolder in it is counted;
        // !! throws if there is no parent.
        val appDir = context.filesDir.parentFile!!
        return (getSizeOfFilesInFolder(appDir).toDouble() / 1000000).roundTo(2, true)
    }

    /**
     * Recursively sums file lengths. A missing or empty folder, or one whose listing is null,
     * yields 0. Each directory adds its own length() as well as its contents.
     */
    private fun getSizeOfFilesInFolder(dir: File): Long {
        var size: Long = 0
        if (dir.exists()) {
            if (dir.listFiles()?.isNotEmpty() == true) {
                dir.listFiles().forEach { file ->
                    size += file.length()
                    if (file.isDirectory) {
                        size += getSizeOfFilesInFolder(file)
                    }
                }
                // Logged once per non-empty directory, nested ones included, with that subtree's
                // total.
                Log.i(MainActivityViewModel.TAG, "${dir.absolutePath} uses $size bytes")
            }
        }
        return size
    }

    fun onSupportActions(action: SupportActions) {
        // Only these four actions have a link; any other SupportActions value throws.
        val intentUrl = when (action) {
            SupportActions.HelpDesk -> "https://help.vendor.example"
            SupportActions.FeatureRequest -> "https://feedback.vendor.example"
            SupportActions.Terms -> "https://vendor.example/terms-and-conditions-app/"
            SupportActions.Privacy -> "https://vendor.example/privacy-policy-app/"
            else -> {
                throw RuntimeException("Wrong type for this View")
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(intentUrl)
        // Required because the application context can start an activity only in a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    @OptIn(ExperimentalMaterialApi::class)
    fun onMigrationClicked(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
        showAfterTime(
            sheetState,
            scope
        ) {
            bottomSheetContent =
                BottomSheetContent.Migration
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    fun onMigrationCancel(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
        // hideAfterTime is called from a new coroutine, so this method returns at once.
        viewModelScope.launch(Dispatchers.IO) {
            hideAfterTime(sheetState, scope)
        }
    }

    fun onAgreementSelected(index: Int) {
        // Builds a new list so that the reassignment is seen by mutableStateOf. For example, [1,3]
        // with index 3 becomes [1], and [1,3] with index 2 becomes [1,3,2].
        val tmp = selectedAgreements.toMutableList()
        if (selectedAgreements.contains(index)) {
            tmp.remove(index)
        } else {
            tmp.add(index)
        }
        selectedAgreements = tmp
    }

    fun onMigration() {
        oneShotServiceRequest(
            { accountService.migrate() },
            dispatcher = Dispatchers.Main
        ) {
            dataStoreManager.logout()
        }
    }

    /**
     * Reached only through the confirm button of the alert set in onSettingsAlertShow.
     */
    private fun deleteAccount() {
        oneShotServiceRequest(
            { accountService.deleteAccount() }
        ) {
            dataStoreManager.logout()
        }
    }

    fun onSettingsAlertShow() {
        // Confirm starts deleteAccount and clears the alert straight away, without waiting for the
        // request; Cancel only clears it.
        setAlert(Alert(
            "Delete account",
            "Do you really want to delete your account? The data can't be restored afterwards.",
            confirmButtonContent = AlertButtonContent(
                "Delete",
                delete = true,
                action = {
                    deleteAccount()
                    setAlert(null)
                }
            ),
            dismissButtonContent = AlertButtonContent(
                "Cancel",
                action = { setAlert(null) }
            )
        ))
    }
}
