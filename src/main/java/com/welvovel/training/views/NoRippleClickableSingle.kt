/*
 * Variant built on clickableSingle with the ripple turned off; a click asks the view model to edit
 * the workout's athletes rather than the workout itself.
 */
package com.welvovel.training.views

import android.annotation.SuppressLint
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.welvovel.database.entities.Workout
import com.welvovel.features.common.utils.clickableSingle

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.noRippleClickableSingle(viewModel: TrainingViewModel, workout: Workout) = composed {
    clickableSingle(
        onClick = NoRippleEditAthletesClick(viewModel, workout),
        showRippleEffect = false
    )
}
