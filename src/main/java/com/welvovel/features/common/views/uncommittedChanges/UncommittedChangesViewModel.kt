/*
 * Keeps, for view models built on this base, two Compose-backed flags: whether workout data holds
 * uncommitted entities and whether an active workout exists. observeUncommittedChanges keeps at
 * most one observation job, which raises the uncommitted flag once any entity reports itself
 * uncommitted. onCommitChanges stops that job, shows loading, uploads the changes and, on success,
 * clears the flag, records the commit time, hides loading and runs the caller's callback. Callers
 * must call observeUncommittedChanges again to resume watching after a commit.
 */
package com.welvovel.features.common.views.uncommittedChanges

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class UncommittedChangesViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val workoutService: WorkoutService,
    userService: UserService,
    groupService: GroupService,
) : ScopedEntityViewModel(appState, dataStoreManager, context,
    userService, groupService) {

    /**
     * Backing Compose state, so composables reading uncommittedChanges recompose when it changes;
     * the private setter keeps writes inside this class.
     */
    private val uncommittedChangesState = mutableStateOf(false)
    var uncommittedChanges: Boolean
        get() = uncommittedChangesState.value
        private set(value) {
            uncommittedChangesState.value = value
        }

    private val existsActiveWorkoutState = mutableStateOf(false)
    var existsActiveWorkout: Boolean
        get() = existsActiveWorkoutState.value
        private set(value) {
            existsActiveWorkoutState.value = value
        }

    private var observableJob: Job? = null
    var lastDataSyncDate: Long = 0
    var lastCommitDate: Long = 0

    fun checkActiveWorkoutExists() {
        oneShotServiceRequest(
            request = { workoutService.getActiveWorkoutsOnce() },
            successResponse = { activeWorkouts ->
                if (activeWorkouts != null) {
                    // A null result keeps the previous value, while an empty list sets it to
                    // false.
                    existsActiveWorkout = activeWorkouts.isNotEmpty()
                }
            }
        )
    }

    fun observeUncommittedChanges() {
        // An earlier observation is cancelled before the stored job is replaced, so only one
        // keeps observing.
        observableJob?.cancel()
        observableJob = checkForUncommittedEntities()
    }

    fun cancelObservableJob() {
        observableJob?.cancel()
    }

    private fun checkForUncommittedEntities(): Job {
        return observableServiceRequest(
            request = { workoutService.getUncommittedEntities() },
            successResponse = { dataSyncEntities ->
                if (dataSyncEntities != null) {
                    for(entity in dataSyncEntities) {
                        // The observation only ever raises the flag, and the check skips rewriting
                        // state that is already true; the flag drops back to false only after a
                        // successful upload in onCommitChanges.
                        if (entity.uncommitted && !uncommittedChanges) {
                            uncommittedChanges = true
                        }
                    }
                }
            }
        )

    }

    fun onCommitChanges(onFinish: () -> Unit) {

        // Observation stops first, so an emission during the upload cannot set the flag back to
        // true after success clears it.
        cancelObservableJob()

        viewModelScope.launch(Dispatchers.Main) {
            dataStoreManager.changeLoadingState(true)
            oneShotServiceRequest(
                request = { workoutService.uploadUncommittedChanges() },
                dispatcher = Dispatchers.Main,
                successResponse = {
                    uncommittedChanges = false
                    dataStoreManager.updateCommitSyncLastUpdated()
                    dataStoreManager.changeLoadingState(false)
                    onFinish()
                }
            )
        }

    }
}
