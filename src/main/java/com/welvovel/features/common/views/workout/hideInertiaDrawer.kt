/*
 * Hides the inertia drawer through hideAfterTime with two callbacks: one calls onEditDone, the
 * other may store the inertia and then empties the flywheel load list.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

suspend fun hideInertiaDrawer(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: WorkoutCreationViewModel
){
    hideAfterTime(sheetState, scope,{model.onEditDone()}, {
        when {
            // Both an empty string and the exact text "0" skip the update; for example "0.5" is
            // stored, but "0" is not.
            model.inertia.isNotEmpty() && model.inertia != "0"  ->
                model.updateNormative(model.inertia, NormativeType.Inertia)
        }
        // The list is cleared whether or not the update above ran.
        model.flywheelInertiaLoadList.clear()
    })
}
