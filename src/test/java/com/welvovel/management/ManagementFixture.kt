package com.welvovel.management

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.example.app_state.AppState
import com.example.core.serverapi.ServerAPI
import com.welvovel.management.devices.DevicesViewModel_Factory
import com.google.gson.JsonObject
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.database.entities.User
import com.welvovel.features.common.domain.services.DeviceService_Factory
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.stubs.server.ReplacementServer
import kotlinx.coroutines.cancel
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A free-plan owner signed in on the in-process replacement server, the services the management
 * view models are built with, and a navigation controller on the management routes.
 */
class ManagementFixture {
    val server = ReplacementServer(port = 0).also { it.start() }
    val services = TestServices()
    val context: Application = RuntimeEnvironment.getApplication()
    val appState = AppState()
    lateinit var token: String
    lateinit var owner: User

    fun signIn() {
        val (token, owner) = services.signIn(server, EMAIL)
        this.token = token
        this.owner = owner
    }

    private fun handler() = DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get()

    fun deviceService() = DeviceService_Factory.newInstance(services.boxStore, handler(), services.dataStoreManager, services.serverApiService())

    private val viewModels = mutableListOf<ViewModel>()

    /** Keeps [model] to end its scope when the test ends. */
    fun <T : ViewModel> built(model: T): T = model.also { viewModels.add(it) }

    fun devicesViewModel() = built(DevicesViewModel_Factory.newInstance(
        appState, services.dataStoreManager, context, services.userService(), deviceService()
    ))

    /** A controller opened on [route] from the management overview, its entry labelled [label] as the screens label it. */
    fun navController(route: String, label: String) = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = ManagementScreens.Management.route) {
            composable(ManagementScreens.Management.route) {}
            composable(ManagementScreens.UserSelection.route + "/{intention}/{destination}/{source}") {}
            composable(ManagementScreens.UserCreation.route + "/{intention}/{destination}") {}
            composable(ManagementScreens.Devices.route) {}
            composable(ManagementScreens.GroupCreation.route + "/{intention}") {}
        }
        navigate(route)
        currentBackStackEntry!!.destination.label = label
    }

    private fun accountId() = server.store.accountByEmail(EMAIL)!!.id

    /** The users of the account the server keeps, as it serves them. */
    fun serverUsers(): List<JsonObject> = synchronized(server.store) { server.store.live("users", accountId()).map { it.json } }

    fun serverDevices(): List<JsonObject> = synchronized(server.store) { server.store.live("devices", accountId()).map { it.json } }

    /** Runs the main looper until [condition] holds; the view models hand their results to Main. */
    fun awaitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMillis ms")
            Thread.sleep(10)
        }
    }

    /**
     * Ends the view models and the server but leaves the database open: after these screens' observers
     * ObjectBox 4.0.3 can block for good in BoxStore.close; each test class runs in its own JVM.
     */
    fun close() {
        viewModels.forEach { it.viewModelScope.cancel() }
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
        server.stop()
    }

    companion object {
        const val EMAIL = "owner@example.org"
    }
}

internal fun JsonObject.role(): String = getAsJsonObject("assignedRole").get("key").asString
