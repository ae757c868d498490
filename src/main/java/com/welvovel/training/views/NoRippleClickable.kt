/*
 * Modifier extension that makes an element clickable with no press indication; each click hands
 * the workout to the view model for editing through NoRippleEditWorkoutClick.
 */
package com.welvovel.training.views

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.welvovel.database.entities.Workout

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.noRippleClickable(viewModel: TrainingViewModel, workout: Workout) = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null, // no ripple
        onClick = NoRippleEditWorkoutClick(viewModel, workout)
    )
}
