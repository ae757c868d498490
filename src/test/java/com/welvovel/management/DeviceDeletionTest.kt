package com.welvovel.management

import androidx.compose.ui.semantics.SemanticsActions
import com.welvovel.StartFixture
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** A second device of the owner's account is deleted on the Devices screen, run from MainActivity's start. */
class DeviceDeletionTest : StartFixture() {
    @Test
    fun aSecondDeviceIsDeletedOnTheServerAndFromTheOverviewCount() {
        val start = System.currentTimeMillis()
        // The owner logs in on a second device too; the free plan allows two.
        logIn { server.login(email, "secret", deviceId = "device-2") }
        awaitSync(start)
        click(description = "Navigation to Management")
        click("Devices2/2")
        awaitUntil { clickables().any { it.text() == "Test device" } }
        frames()
        // A long press selects the device; the top bar's delete action deletes the selection.
        clickables().first { it.text() == "Test device" }.config[SemanticsActions.OnLongClick].action!!.invoke()
        frames()
        clickTopBarAction()
        awaitUntil { clickables().none { it.text() == "Test device" } }

        val devices = synchronized(server.store) { server.store.live("devices", server.store.accountByEmail(email)!!.id).map { it.json.get("deviceId").asString } }
        // Only this device is left.
        assertEquals(listOf(runBlocking { model.dataStoreManager.sessionSettings.first() }.localDeviceId.toString()), devices)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Devices1/2" } }
    }
}
