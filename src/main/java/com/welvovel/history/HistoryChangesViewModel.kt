/*
 * Edits recorded workout history: it deletes, invalidates or validates reps, deletes sets, changes
 * a set's load or exertion rating, and saves each change upward through set and session. Rep edits
 * reload the stored set and pass it to updateSet, which then calls updateSession, which
 * republishes the reloaded session as the selected one. Most entry points block the caller with
 * runBlocking, and an exception caught by runCatching skips the later saves. deleteSession instead
 * suspends and returns the service's Result.
 */
package com.welvovel.history

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import com.example.app_state.AppState
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.domain.services.WorkoutSessionRepService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import com.welvovel.features.common.views.uncommittedChanges.UncommittedChangesViewModel
import com.welvovel.resources.common.ErrorInformation
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.runBlocking

abstract class HistoryChangesViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    workoutService: WorkoutService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionRepService: WorkoutSessionRepService,
    userService: UserService,
    groupService: GroupService,
) : UncommittedChangesViewModel(appState, dataStoreManager, context, workoutService, userService, groupService) {

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the same session object
     * is assigned again after in-place edits.
     */
    private val selectedWorkoutSessionState = mutableStateOf<WorkoutSession?>(null, neverEqualPolicy())
    val selectedWorkoutSession: WorkoutSession?
        get() = selectedWorkoutSessionState.value

    protected fun setSelectedWorkoutSession(session: WorkoutSession?) {
        selectedWorkoutSessionState.value = session
    }

    /**
     * On success the stored set is saved, which also saves its session, and then the session is
     * saved once more.
     */
    fun deleteWorkoutSessionRep(rep: WorkoutSessionRep) {
        runBlocking {
            val result = runCatching { workoutSessionRepService.softDeleteRep(rep) }
            if (result.isSuccess) updateSet(storedSetOf(rep))
            if (result.isSuccess) updateSession(storedSetOf(rep).workoutSession.target)
        }
    }

    /**
     * Only the rep's flag changes through the service; the set is then saved, which in turn saves
     * and republishes its session.
     */
    fun invalidateWorkoutSessionRep(rep: WorkoutSessionRep) {
        runBlocking {
            val result = runCatching { workoutSessionRepService.softInvalidateRep(rep) }
            if (result.isSuccess) updateSet(storedSetOf(rep))
        }
    }

    fun validateWorkoutSessionRep(rep: WorkoutSessionRep) {
        runBlocking {
            val result = runCatching { workoutSessionRepService.softValidateRep(rep) }
            if (result.isSuccess) updateSet(storedSetOf(rep))
        }
    }

    /**
     * The rep's set as stored: rep.workoutSet keeps the set object it loaded first, from before
     * later edits of the set's load or exertion.
     */
    private fun storedSetOf(rep: WorkoutSessionRep) =
        workoutSessionService.getWorkoutSessionById(rep.workoutSet.target.workoutSession.targetId)!!
            .sets.first { it.id == rep.workoutSet.targetId }

    /**
     * If every remaining set of the session is now deleted, updateSession also marks the session
     * deleted.
     */
    fun deleteWorkoutSessionSet(set: WorkoutSessionSet) {
        runBlocking {
            val result = runCatching { workoutSessionSetService.softDeleteSet(set) }
            if (result.isSuccess) updateSession(set.workoutSession.target)
        }
    }

    /**
     * The passed set is changed in place before saving, so callers holding it see the new load
     * even if the save fails.
     */
    fun changeIntensityOfSet(set: WorkoutSessionSet, value: Double) {
        set.load = value
        updateSet(set)
    }

    /**
     * Only RIR and RPE are accepted; any other type throws before the set is touched, and the key
     * records which scale the user value is on.
     */
    fun changeExertionOfSet(set: WorkoutSessionSet, exertion: NormativeType, value: Double) {
        val exertionToSet = when (exertion) {
            NormativeType.RIR -> NormativeType.RIR.type
            NormativeType.RPE -> NormativeType.RPE.type
            else -> throw IllegalStateException("Can only choose between RIR and RPE at this point")
        }
        set.exertionRatingKey = exertionToSet
        set.exertionRatingUser = value
        updateSet(set)
    }

    /**
     * Copies the set's own exertionRating into the user field, e.g. RPE with rating 8.0 stores key
     * RPE.type and user value 8.0.
     */
    fun takeAISuggestionAsExertion(set: WorkoutSessionSet, exertion: NormativeType) {
        val exertionToSet = when (exertion) {
            NormativeType.RIR -> NormativeType.RIR.type
            NormativeType.RPE -> NormativeType.RPE.type
            else -> throw IllegalStateException("Can only choose between RIR and RPE at this point")
        }
        set.exertionRatingKey = exertionToSet
        set.exertionRatingUser = set.exertionRating
        updateSet(set)
    }

    private fun updateSet(set: WorkoutSessionSet) {
        runBlocking {
            val result = runCatching {
                set.uncommitted = true
                // A set without any remaining reps counts as deleted
                if (set.reps.all { it.deleted }) set.deleted = true
                workoutSessionSetService.update(set)
            }
            // The session is only saved when the set update did not throw.
            if (result.isSuccess) updateSession(set.workoutSession.target)
        }
    }

    suspend fun deleteSession(session: WorkoutSession): Result<Long?, ErrorInformation> {
        // Unlike the other edits, this path does not refresh the selected session.
        session.deleted = true
        session.uncommitted = true
        return workoutSessionService.softDeleteWorkoutSession(session)
    }

    private fun updateSession(session: WorkoutSession) {
        runBlocking {
            val result = runCatching {
                session.uncommitted = true
                // A session without any remaining sets counts as deleted
                if (session.sets.all { it.deleted }) session.deleted = true
                workoutSessionService.update(session)
            }
            // Reloads by serverId so the selected state holds the stored copy rather than the
            // edited object.
            if (result.isSuccess) setSelectedWorkoutSession(workoutSessionService.getWorkoutSessionByUUID(session.serverId))
        }
    }
}
