/*
 * Drives the devices view model of a free-plan owner against the in-process replacement server
 * under Robolectric. Each test gets a fresh fixture, signed in before it and closed after it. View
 * model work is launched on Main, and the fixture's awaitUntil idles the main looper until the
 * expected model or server state appears.
 */
package com.welvovel.management

import android.app.Application
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.navigation.ManagementScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The management jobs of a free-plan owner, through the view models as the screens drive them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManagementJobsTest {
    private val fixture = ManagementFixture()

    @Before
    fun signIn() = fixture.signIn()

    @After
    fun tearDown() = fixture.close()

    /**
     * Returns at once; the block runs only when awaitUntil idles the main looper.
     */
    private fun main(block: suspend () -> Unit) = GlobalScope.launch(Dispatchers.Main) { block() }

    @Test
    fun twoSelectedDevicesAreBothDeletedOnTheServer() {
        // The free plan lets the owner log in on two devices; this owner may use three.
        val account = fixture.server.store.accountByEmail(ManagementFixture.EMAIL)!!
        // The owner's row is edited under the store's lock, as the fixture's readers take it,
        // before the two extra logins.
        synchronized(fixture.server.store) { fixture.server.store.row("users", account.id, account.ownerId)!!.json.addProperty("sessionMax", 3) }
        fixture.server.login(ManagementFixture.EMAIL, "secret", deviceId = "device-2")
        fixture.server.login(ManagementFixture.EMAIL, "secret", deviceId = "device-3")
        runBlocking { fixture.services.managementSyncService().sync(0) }
        val nav = fixture.navController(ManagementScreens.Devices.route, ManagementScreens.Devices.route)
        val model = fixture.devicesViewModel()
        main { model.init(nav, DeviceType.AndroidPhone) }
        fixture.awaitUntil { model.init }
        val owner = model.usersWithDevices.first()
        // Selecting each device other than device-1 makes delete the active top bar action; the
        // casts fail if another action is active.
        model.displayDevices(owner).filter { it.deviceId != "device-1" }.forEach { model.onDeviceSelected(it) }
        val delete = (fixture.appState.getActiveTopBarAction() as IconTopBarAction).navigation as StayOnPageAsync
        main { delete.action() }

        // Passes only once both deletions reach the server; otherwise it fails after awaitUntil's
        // 20-second default.
        fixture.awaitUntil { fixture.serverDevices().map { it.get("deviceId").asString } == listOf("device-1") }
    }
}
