/*
 * Checks that marking an exercise as a favourite in the exercise selection screen model shows up
 * both in its list and on the test server. In @Before the test starts the server, signs in so the
 * account's exercises exist locally, and builds the model with a real NavHostController. It then
 * launches the suspending init in the model's own scope and waits for the model's init flag.
 * listed() looks up the entry again on every call, so each check sees the list as it is now rather
 * than an older copy.
 */
package com.welvovel.features.common.views.exercise

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.app_state.AppState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExerciseSelectionViewModelTest {
    private val server = ReplacementServer()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var services: TestServices
    private lateinit var accountId: String
    private lateinit var model: ExerciseSelectionViewModel

    @Before
    fun openScreen() {
        server.start()
        services = TestServices()
        services.signIn(server, "coach@example.org")
        // The server-side account id, used to read back the exercise row the server stored.
        accountId = server.store.accountByEmail("coach@example.org")!!.id
        model = ExerciseSelectionViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, context, services.exerciseService(), services.exerciseTagService()
        )
        // init is a suspend function, so it runs in viewModelScope and the test waits on the flag
        // set below instead of on the call itself.
        model.viewModelScope.launch {
            model.init(NavHostController(context), DeviceType.AndroidPhone, Intention.Update, ExerciseSelectionSource.Management, null, null)
        }
        awaitUntil { model.init }
    }

    @After
    fun stop() {
        closeScreen(model)
        leaveStores()
        server.stop()
    }

    /**
     * Reads the current list every time; single() fails unless exactly one entry has the key.
     */
    private fun listed(key: String) = model.filteredExerciseList.single { it.key == key }

    @Test
    fun favouriteIsMarkedHereAndOnTheServer() {
        val exercise = listed("backSquat")

        model.setFavorite(exercise)
        // The favourite flag arrives asynchronously, so the test polls a fresh lookup instead of
        // reading the exercise it captured earlier.
        awaitUntil { listed("backSquat").favorite }

        val stored = server.store.row("exercises", accountId, exercise.serverId.toString())!!
        // The server row must show the favourite as well, not only the local list.
        assertTrue(stored.json.get("favorite").asBoolean)
        model.filterFavourite(ExerciseListType.Normal)
        // After filtering, backSquat, the only exercise marked as a favourite, is the only entry
        // left in the list.
        assertEquals(listOf("backSquat"), model.filteredExerciseList.map { it.key })
    }
}
