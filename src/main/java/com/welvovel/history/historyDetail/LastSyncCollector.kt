/*
 * Reloads the open workout session whenever an emitted timestamp reports a strictly newer data
 * sync than the view model holds. The date is stored before reloading, so a repeated or older
 * emission does nothing. If the session no longer exists, it navigates up. Otherwise it refreshes
 * the session, scheduled sets, exercise, metrics, technique and top bar, then ends loading and
 * sets init.
 */
package com.welvovel.history.historyDetail

import androidx.navigation.NavController

import com.welvovel.core.datastore.LocalUpdateTimeStamps

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.FlowCollector

class LastSyncCollector(
    private val model: HistoryDetailViewModel,
    private val isLightMode: Boolean,
    private val navController: NavController
): FlowCollector<LocalUpdateTimeStamps> {
    override suspend fun emit(value: LocalUpdateTimeStamps) {
        if (value.lastDataSyncDate > model.lastDataSyncDate) {
            model.lastDataSyncDate = value.lastDataSyncDate

            model.workoutSession?.let {
                val workoutSession = model.workoutSessionService.getWorkoutSessionById(it.id)
                if (workoutSession == null) {
                    navController.navigateUp()
                }
                else{
                    model.workoutSession = workoutSession

                    // Load the scheduled sets
                    model.setScheduleSessionSets(session = workoutSession)

                    // Update exercise if changed
                    val exercise = workoutSession.workoutSummary.target?.exercise?.target
                    // Metrics are set up again only when the exercise changes by equality; a null
                    // exercise is stored without metric setup.
                    if (exercise != model.exercise) {
                        model.exercise = exercise
                        if (model.exercise !== null) {
                            model.initSelectedMetrics(model.exercise!!)
                        }
                    }

                    // runBlocking holds this collector until initTechnique finishes, so the top
                    // bar and loading updates come after it.
                    runBlocking { model.initTechnique(workoutSession, isLightMode ) }

                    model.historyDetailSetupTopBar()
                    model.stopLoadingScreen()
                    model.init = true
                }
            }
        }
    }
}
