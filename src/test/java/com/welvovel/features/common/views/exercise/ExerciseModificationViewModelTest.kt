/*
 * Checks that the exercise modification screen model derives an exercise variation and saves it
 * both in the local store and on the test server. It also checks that saving is refused with an
 * alert when the equipment has been cleared. Each test signs in through TestServices, which stores
 * the account's exercises. Screens are opened on a real NavHostController, and the test waits
 * until their init flag is set before using them. Every opened model is kept in a list so the
 * @After method can close it before the stores and the server are torn down.
 */
package com.welvovel.features.common.views.exercise

import android.app.Application
import androidx.navigation.NavHostController
import com.example.app_state.AppState
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import io.objectbox.kotlin.boxFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExerciseModificationViewModelTest {
    private val server = ReplacementServer()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var services: TestServices
    private lateinit var accountId: String
    /**
     * Holds every model opened by the test, so each one can be closed after the test.
     */
    private val screens = mutableListOf<ExerciseModificationViewModel>()

    @Before
    fun signIn() {
        server.start()
        services = TestServices()
        services.signIn(server, "coach@example.org")
        // The server-side account id is needed to look up rows in the server's store.
        accountId = server.store.accountByEmail("coach@example.org")!!.id
    }

    @After
    fun stop() {
        screens.forEach { closeScreen(it) }
        leaveStores()
        server.stop()
    }

    /**
     * Ignores deleted rows; single() fails if no exercise or more than one exercise matches the
     * key.
     */
    private fun exercise(key: String) = services.boxStore.boxFor<Exercise>().all.single { it.key == key && !it.deleted }

    private fun openScreen(intention: Intention, exerciseId: Long) =
        ExerciseModificationViewModel_Factory.newInstance(AppState(), services.dataStoreManager, context, services.exerciseService())
            .also {
                screens += it
                it.init(NavHostController(context), DeviceType.AndroidPhone, intention, exerciseId)
                // init runs asynchronously, so the model is not handed back until it reports that
                // it is ready.
                awaitUntil { it.init }
            }

    @Test
    fun derivedVariationIsStoredLocallyAndOnTheServer() {
        val parent = exercise("backSquat")
        val model = openScreen(Intention.Derive, parent.id)
        // getValue fails if the model offers no "grip" group, and single fails unless exactly one
        // entry is gripWide.
        model.onTagSelected(model.exerciseVariations.getValue("grip").single { it.key == "gripWide" })
        model.handleExtensionChange("Paused")

        model.saveExercise()
        // Returning to the previous screen is the signal that the save finished.
        awaitUntil { model.navigateUpPerformed }

        // Found through its link to the parent's server id, since the new exercise's key is not
        // known.
        val derived = services.boxStore.boxFor<Exercise>().all.single { it.derivedFrom == parent.serverId }
        assertEquals("Paused", derived.variation)
        // The barbell equipment tag is inherited from the parent and the chosen wide grip is
        // added, so a lost or duplicated tag shows up here.
        assertEquals(setOf("equipmentBarbell", "gripWide"), derived.tags.map { it.key }.toSet())
        val stored = server.store.row("exercises", accountId, derived.serverId.toString())!!
        // The server row must keep the same parent link as the local row.
        assertEquals(parent.serverId.toString(), stored.json.get("derivedFrom").asString)
    }

    @Test
    fun variationWithoutEquipmentIsNotSaved() {
        val model = openScreen(Intention.Derive, exercise("backSquat").id)
        // The menu's "Unselect" entry of the equipment group clears the equipment.
        model.onTagSelected(ExerciseTag(name = "Unselect", groupKey = "equipment"))

        // With no equipment selected, saving is expected to raise an alert instead of storing
        // anything.
        model.saveExercise()

        assertEquals(ExerciseModificationAlerts.MissingEquipment, model.alertType)
        // Running the confirm button's action dismisses the alert.
        model.getAlert()!!.confirmButtonContent.action()
        assertNull(model.alertType)
    }
}
