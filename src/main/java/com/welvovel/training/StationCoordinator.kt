/*
 * Holds workouts for a station, each paired with an optional UUID, in a state flow that coroutines
 * change on the default dispatcher. Each add returns before its update runs, so a read made right
 * after it may not yet see the new entries.
 */
package com.welvovel.training

import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.database.entities.Workout
import com.welvovel.features.common.domain.services.WorkoutService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.UUID

class StationCoordinator(
    private val sensorService: SensorService,
    private val workoutService: WorkoutService,
    private val dataStoreManager: DataStoreManager
) : CoroutineScope by CoroutineScope(context = Dispatchers.Default) {

    companion object {
        private val TAG = StationCoordinator::class.simpleName
    }

    /**
     * The map is copied on every change rather than edited in place, so each value the flow emits
     * stays a separate snapshot.
     */
    private val workouts = MutableStateFlow<MutableMap<Workout, UUID?>>(mutableMapOf())

    fun addWorkout(workout: Workout) {
        CoroutineScope(coroutineContext).launch {
            workouts.update { current ->
                current.toMutableMap()
                    .also {
                        // A workout that is already present has its UUID reset to null.
                        it[workout] = null
                    }
            }
        }
    }

    fun addWorkouts(workouts: Collection<Workout>) {
        CoroutineScope(coroutineContext).launch {
            // The field name needs qualifying because the parameter shadows it.
            this@StationCoordinator.workouts.update { current ->
                current.toMutableMap()
                    .also { map ->
                        workouts.forEach {
                            map[it] = null
                        }
                    }
            }
        }
    }
}
