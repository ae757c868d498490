/*
 * Builds the device-management screen state: on first init it reads this device's id from the
 * session settings, then loads the logged-in user plus assigned users that have a local login and
 * devices into an observable list. Rows are shown through displayDevices, and tapping a row
 * toggles it in a selection list that decides whether the top bar offers a delete action. Deleting
 * sends every selected device to DeviceService and, on success, removes those devices from their
 * owners, then drops owners left without devices. init must run before the other methods, because
 * it sets navController and deviceType, which the top bar code reads.
 */
package com.welvovel.management.devices

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.github.michaelbull.result.combine
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Device
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.DeviceService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.viewModels.NavigationViewModel

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DevicesViewModel @Inject constructor(
    appState: AppState, dataStoreManager: DataStoreManager, @ApplicationContext context: Context,
    private val userService: UserService, private val deviceService: DeviceService
) : NavigationViewModel(appState, dataStoreManager, context) {

    /**
     * With neverEqualPolicy, every assignment notifies readers even when the new list equals the
     * old one, so changes made to a user's devices in place still reach the UI once the list is
     * reassigned.
     */
    var usersWithDevices by mutableStateOf(emptyList<User>(), neverEqualPolicy())
        private set

    private var selectedDevices by mutableStateOf(emptyList<Device>())

    /**
     * Stays empty until init reads the session settings, and checkDeviceIdEqual compares against
     * it.
     */
    private var localDeviceId by mutableStateOf("")

    /**
     * Becomes true only when the user callback receives a non-null user, so later calls to init
     * skip loading.
     */
    var init by mutableStateOf(false)
        private set

    suspend fun init(navController: NavController, deviceType: DeviceType) {
        if (init) {
            devicesSetupTopBar()
            return
        }

        this.navController = navController
        this.deviceType = deviceType

        // join makes init wait for the settings read, which runs on IO, so localDeviceId is set
        // before the users are requested.
        viewModelScope.launch(Dispatchers.Main) {
            val id = async(Dispatchers.IO) {
                dataStoreManager.sessionSettings.first().localDeviceId
            }
            localDeviceId = id.await()
        }.join()

        observableServiceRequest({ userService.getCurrentlyLoggedInUser() }) {
            it?.let { user ->
                usersWithDevices = emptyList()
                val list = usersWithDevices.toMutableList()
                list.add(user)
                // The logged-in user comes first, and assigned users follow in their own order;
                // the contains check keeps a user who is already in the list from being added
                // twice.
                user.assignedUsers
                    .filter { it.hasLocalLogin && it.devices.size > 0 }
                    .forEach { sub ->
                        if (!list.contains(sub)) list.add(sub)
                    }
                usersWithDevices = list
                init = true
            }
        }
        devicesSetupTopBar()
        devicesSetupTopBar()
    }

    /**
     * The bar is rebuilt only while the current destination's label equals the Devices route, so
     * calls made while another screen is showing leave that screen's bar alone.
     */
    private fun devicesSetupTopBar() {
        navController.currentBackStackEntry?.destination?.label?.let {
            if (it == ManagementScreens.Devices.route) {
                super.setupTopBar()
            }
        }
    }

    fun isLast(type: IsLastType, user: User, device: Device? = null): Boolean {
        return when (type) {
            // The OwnerItem case needs a non-empty usersWithDevices, because last() throws on an
            // empty list.
            IsLastType.OwnerItem -> user == usersWithDevices.last()
            IsLastType.DeviceItem -> device?.let {
                // The last device item is the last row shown by displayDevices, which sorts by
                // deviceName ascending; a user with no shown devices has no last item.
                device == displayDevices(user).lastOrNull()
            } ?: false
        }
    }

    fun isSelectedDevicesEmpty() = selectedDevices.isEmpty()
    fun isInSelectedDevices(device: Device) = selectedDevices.contains(device)

    /**
     * Se o dispositivo é igual ao dispositivo atual (local).
     * */
    fun checkDeviceIdEqual(device: Device) = device.deviceId == localDeviceId

    /**
     * Drops deleted devices, keeps the first device for each deviceId and sorts by name: [7 "Tab",
     * 3 "Phone", 7 "Tab2"] gives [3 "Phone", 7 "Tab"].
     */
    fun displayDevices(user: User): List<Device> {
        val r = user.devices
            .filter { !it.deleted }
        return r.distinctBy { it.deviceId }.sortedBy { it.deviceName }
    }

    /**
     * A new list is assigned so that Compose sees the change, and the top bar is rebuilt so the
     * delete action appears or disappears.
     */
    fun onDeviceSelected(device: Device) {
        val list = selectedDevices.toMutableList()
        if (selectedDevices.contains(device))
            list.remove(device)
        else
            list.add(device)
        selectedDevices = list
        super.setupTopBar()
    }

    private fun deleteDevices() {
        // Every selected device is deleted on the server, this device last, since deleting it
        // logs out; the first failure is reported and keeps the list as it is.
        val devices = selectedDevices.sortedBy { checkDeviceIdEqual(it) }
        oneShotServiceRequest({
            devices.map { deviceService.deleteDevice(it, checkDeviceIdEqual(it)) }.combine()
        }) {
            val list = usersWithDevices.toMutableList()
            // The owner is found by comparing with device.user.target, and devices whose owner is
            // not in the list are skipped.
            selectedDevices.forEach { device ->
                usersWithDevices
                    .firstOrNull { it == device.user.target }
                    ?.also {
                        it.devices.remove(device)
                    }
            }

            list.removeAll { it.devices.size == 0 }
            usersWithDevices = list
            usersWithDevices.toSet().toList()
            // Clearing the selection makes topBarAction return null when the bar is rebuilt next.
            selectedDevices = selectedDevices.toMutableList().apply { clear() }

            super.setupTopBar()
        }
    }

    /**
     * The delete icon is offered only while something is selected, and it runs deleteDevices
     * through StayOnPageAsync.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return if (selectedDevices.isNotEmpty()) {
            IconTopBarAction(icon = Icons.Rounded.Delete,
                enabled = true,
                navigation = StayOnPageAsync { deleteDevices() })
        } else null
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }

    override fun viewTitle(context: Context): String {
        return "Devices"
    }

    enum class IsLastType {OwnerItem, DeviceItem}
}
