package com.welvovel.management

import android.app.Application
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.views.user.UserSelectedToModify
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

    private fun main(block: suspend () -> Unit) = GlobalScope.launch(Dispatchers.Main) { block() }

    /** Opens UserCreation for an athlete, types [name] and [pin] and presses Done. */
    private fun saveAthlete(name: String, pin: String = "", intention: Intention = Intention.Create, toModify: UserSelectedToModify? = null): UserCreationViewModel {
        val route = "${ManagementScreens.UserCreation.route}/${intention.value}/${UserCreationDestination.Athlete.value}"
        val nav = fixture.navController(route, ManagementScreens.UserCreation.route)
        val model = fixture.userCreationViewModel()
        main { model.init(nav, DeviceType.AndroidPhone, intention, UserCreationDestination.Athlete, toModify) }
        fixture.awaitUntil { model.init }
        model.onNameChanged(name)
        model.pin = pin
        ((fixture.appState.getActiveTopBarAction() as IconTopBarAction).navigation as StayOnPageSync).action()
        fixture.awaitUntil { nav.currentDestination?.route == ManagementScreens.Management.route }
        return model
    }

    private fun athlete(name: String): User = runBlocking {
        val user = User().apply { this.name = name }
        fixture.services.userService().createAthlete(user)
        user
    }

    private fun athleteSelection() = fixture.userSelectionViewModel().also { model ->
        val nav = fixture.navController(
            "${ManagementScreens.UserSelection.route}/${Intention.Update.value}/${UserSelectionDestination.Athletes.value}/${UserSelectionSource.Management.value}",
            ManagementScreens.UserSelection.route
        )
        main { model.init(nav, DeviceType.AndroidPhone, Intention.Update, UserSelectionDestination.Athletes, UserSelectionSource.Management, null, null, null) }
        fixture.awaitUntil { model.init }
    }

    @Test
    fun twoAthletesWithPinsReachTheServerAndTheOverviewCount() {
        saveAthlete("Anna", "1234")
        saveAthlete("Ben", "5678")

        val athletes = fixture.serverUsers().filter { it.role() == "ROLE_ATHLETE" }
        assertEquals(setOf("Anna" to "1234", "Ben" to "5678"), athletes.map { it.get("name").asString to it.get("pin").asString }.toSet())
        val overview = fixture.managementViewModel()
        main { overview.init(fixture.navController(ManagementScreens.Management.route, ManagementScreens.Management.route), DeviceType.AndroidPhone) }
        fixture.awaitUntil { overview.getValue(ManagementItems.Athletes) == "2" }
    }

    @Test
    fun aFourthAthleteCannotBeAddedOnTheFreePlan() {
        athlete("Anna"); athlete("Ben")
        val selection = athleteSelection()
        fixture.awaitUntil { selection.filteredEntities.size == 2 }
        assertNotNull(fixture.appState.getActiveTopBarAction())

        athlete("Cleo")
        fixture.awaitUntil { selection.filteredEntities.size == 3 }
        assertNull(fixture.appState.getActiveTopBarAction())
    }

    @Test
    fun anAthleteIsEditedThenDeletedOnTheServer() {
        val anna = athlete("Anna")
        val selection = athleteSelection().apply { setUserToModify(anna) }
        val model = saveAthlete("Anne", intention = Intention.Update, toModify = selection)
        fixture.awaitUntil { fixture.serverUsers().any { it.get("name").asString == "Anne" } }

        model.onAlertShow(UserCreationViewModel.UserCreationAlertType.Delete)
        model.getAlert()!!.confirmButtonContent!!.action()
        fixture.awaitUntil { fixture.serverUsers().none { it.get("name").asString == "Anne" } }
    }

    @Test
    fun aGroupHoldsTheTwoAthletesOnTheServer() {
        val athletes = listOf(athlete("Anna"), athlete("Ben"))
        val nav = fixture.navController("${ManagementScreens.GroupCreation.route}/${Intention.Create.value}", ManagementScreens.GroupCreation.route)
        val model = fixture.groupCreationViewModel()
        main { model.init(nav, DeviceType.AndroidPhone, Intention.Create, null) }
        fixture.awaitUntil { model.init }
        model.onNameChanged("Team")
        model.saveAssignment(athletes)
        val save = (fixture.appState.getActiveTopBarAction() as IconTopBarAction).navigation as StayOnPageAsync
        main { save.action() }

        fixture.awaitUntil { fixture.serverGroups().any { it.get("name").asString == "Team" && it.getAsJsonArray("members").size() == 2 } }
    }

    @Test
    fun twoSelectedDevicesAreBothDeletedOnTheServer() {
        // The free plan lets the owner log in on two devices; this owner may use three.
        val account = fixture.server.store.accountByEmail(ManagementFixture.EMAIL)!!
        synchronized(fixture.server.store) { fixture.server.store.row("users", account.id, account.ownerId)!!.json.addProperty("sessionMax", 3) }
        fixture.server.login(ManagementFixture.EMAIL, "secret", deviceId = "device-2")
        fixture.server.login(ManagementFixture.EMAIL, "secret", deviceId = "device-3")
        runBlocking { fixture.services.managementSyncService().sync(0) }
        val nav = fixture.navController(ManagementScreens.Devices.route, ManagementScreens.Devices.route)
        val model = fixture.devicesViewModel()
        main { model.init(nav, DeviceType.AndroidPhone) }
        fixture.awaitUntil { model.init }
        val owner = model.usersWithDevices.first()
        model.displayDevices(owner).filter { it.deviceId != "device-1" }.forEach { model.onDeviceSelected(it) }
        val delete = (fixture.appState.getActiveTopBarAction() as IconTopBarAction).navigation as StayOnPageAsync
        main { delete.action() }

        fixture.awaitUntil { fixture.serverDevices().map { it.get("deviceId").asString } == listOf("device-1") }
    }
}
