/*
 * Navigates to the schedule selection route, with the select-or-add intention value appended as an
 * extra path segment after a slash.
 */
package com.welvovel.training.views

import androidx.navigation.NavController
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.navigation.TrainingScreens

class ScheduleSelectionNavigation(private val navController: NavController) :
    Function0<Unit> {
    override fun invoke() {
        navController.navigate(TrainingScreens.ScheduleSelection.route + "/" + Intention.SelectOrAdd.value)
    }
}
