package com.welvovel.features.common.views.exercise

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesExerciseDTOMapperFactory
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.features.common.domain.services.ExerciseService_Factory
import com.welvovel.features.common.domain.services.ExerciseTagService_Factory
import com.welvovel.features.common.domain.services.TestServices
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.cancel
import org.robolectric.Shadows.shadowOf

/** The exercise services as the Hilt component builds them, over the stores of [services]. */
internal fun TestServices.exerciseService() = ExerciseService_Factory.newInstance(
    boxStore, handler(), dataStoreManager, serverApiService(), messageService(),
    ServerApiModule_ProvidesExerciseDTOMapperFactory.providesExerciseDTOMapper(ServerApiModule()),
    workoutSummaryService(), workoutSessionService(), workoutItemService(), accountService(),
)

internal fun TestServices.exerciseTagService() =
    ExerciseTagService_Factory.newInstance(boxStore, handler(), dataStoreManager, serverApiService(), messageService())

private fun handler() = DatabaseModule_ProvidesResponseHandlerFactory.create { RuntimeEnvironment.getApplication() }.get()

/** Runs the main looper until [condition] holds; the view models hand their results to Main. */
internal fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Stops the observers a screen's view model keeps on the database, as leaving the screen does. */
internal fun closeScreen(model: ViewModel) {
    model.viewModelScope.cancel()
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(200)
}

/**
 * Leaves the database of a test open: after these screens' observers ObjectBox 4.0.3 can block for good
 * in BoxStore.close destroying a read transaction, which would stop every later test.
 */
internal fun leaveStores() = System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
