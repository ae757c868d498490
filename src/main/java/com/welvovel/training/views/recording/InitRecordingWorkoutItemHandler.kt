/*
 * Sets up the recording screen once from a workout item. It stores the item and goal, builds one
 * training component per session and picks which set is current. It then calls session1RMUpdate
 * and trainingControlInit and creates the text-to-speech engine. Sessions are sorted with the id
 * comparator, and the first one after sorting becomes the selected component. The current set is
 * chosen only among that component's non-advice sets. The view model's init flag turns repeated
 * calls into no-ops, and recording settings are collected in a separate coroutine.
 */
package com.welvovel.training.views.recording

import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.viewModelScope
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.training.views.recording.RecordRepsViewModel.TrainingComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

class InitRecordingWorkoutItemHandler(private val viewModel: RecordingViewModel,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope) {
    suspend operator fun invoke(it: WorkoutItem?) {
        viewModel.let { vm ->
            if (vm.init.not()) {
                it?.let {
                    viewModel.workoutItem = it
                    // The screen reads the exercise as soon as init is set, before the recording settings arrive.
                    viewModel.initRecordRepsViewModel(it.exercise.target)
                    viewModel.goal = Goal.fromTitle(it.goal)
                    val sessions = it.sessions.sortedWith(WorkoutSessionIdComparator())
                    if (sessions.isNotEmpty()) {
                        // One session without a user on its summary is enough to skip building
                        // components and show the alert instead.
                        val requiresInfoEntry = sessions.any { session ->
                            session.workoutSummary.target?.user?.target == null
                        }
                        if (requiresInfoEntry.not()) {
                            viewModel.trainingComponent = sessions.map { session ->
                                val sessionTarged = sessions.first().id == session.id
                                TrainingComponent(session,
                                    session.workoutSummary.target.user.target,
                                    sessionTarged)
                            }
                        } else viewModel.onAlertShow()
                    }
                    // Launched without waiting, so the set selection below runs before the recording settings
                    // has finished.
                    vm.viewModelScope.launch {
                        vm.collectRecordingSettings(this)
                    }
                    // If no components were built above because sessions were empty or the alert
                    // was shown, this searches whatever trainingComponent already held, and may
                    // yield null.
                    val component = viewModel.trainingComponent.find { it.selected }
                    val session = component?.workoutSession
                    // Advice sets are left out of selection and are stored separately as adviceSet
                    // below.
                    val setOfSession = session?.sets?.filter {
                        it.state != SetState.Advice.value
                    }
                    val activeSet =
                        setOfSession?.find { it.state == SetState.Active.value }
                    // Example: if the ordered sets are Completed, Completed, then one in another
                    // state, the third is chosen. If every set is Completed, the fallback is the
                    // last set of the unsorted filtered list.
                    val minSetOfSession =
                        setOfSession?.sortedWith(WorkoutSessionSetOrderComparator())
                            ?.firstOrNull { it.state != SetState.Completed.value }
                    val lastSetOfSession = setOfSession?.lastOrNull()
                    // Prefer the active set, then the first unfinished one, then the last one
                    val set = activeSet ?: minSetOfSession ?: lastSetOfSession
                    // set may be null; the block below runs only if onSetSelected left a non-null
                    // selectedSet.
                    viewModel.onSetSelected(set)
                    viewModel.selectedSet?.let {
                        viewModel.activeSet = it
                        viewModel.feedbackViewSet = it
                        viewModel.adviceSet = viewModel.trainingComponent.find { it.selected }
                            ?.workoutSession?.sets?.find { it.state == SetState.Advice.value }
                    }
                    Log.i(RecordingViewModel.TAG, viewModel.selectedSet.toString())
                    val activeTraining = viewModel.trainingComponent.find { it.selected }
                    viewModel.session1RMUpdate(activeTraining, sheetState, scope)
                    viewModel.workoutItem?.let {
                        viewModel.rejectedDistanceThreshold =
                            it.exercise.target.distanceThreshold
                        viewModel.trainingControlInit(it)
                    }
                    // The init callback runs later and asynchronously, so speech settings are
                    // applied only once the engine reports SUCCESS.
                    viewModel.textToSpeech = TextToSpeech(viewModel.context, {
                        if (it == TextToSpeech.SUCCESS) {
                            val available = viewModel.textToSpeech?.isLanguageAvailable(viewModel.context.resources.configuration.locales[0])
                            available?.let {
                                // Only an exact language-and-country match uses the device's first
                                // locale. Any other availability result, including a language-only
                                // or variant match, falls back to Locale.US.
                                if (it == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                    viewModel.textToSpeech?.setLanguage(viewModel.context.resources.configuration.locales[0])
                                } else viewModel.textToSpeech?.setLanguage(Locale.US)
                                viewModel.textToSpeech?.setSpeechRate(viewModel.speechRate)
                            }
                        }
                    })
                }
                // Runs on the first call whether or not the item was null.
                viewModel.recordingSetupTopBar()
                viewModel.init = true
            }
        }
    }
}
