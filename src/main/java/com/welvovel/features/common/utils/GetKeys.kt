/*
 * Chooses a GroupKeys string from an exercise definition's exercise type, and for Strength also
 * from its equipment type; an empty string means no key applies.
 */
package com.welvovel.features.common.utils

import com.welvovel.core.datastore.GroupKeys
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag

fun getKey(exerciseDefinition: Exercise.ExerciseDefinition, keys: GroupKeys): String {
    when (exerciseDefinition.exerciseType) {
        ExerciseCategory.ExerciseType.Strength -> {
            when (exerciseDefinition.equipmentType) {
                ExerciseTag.EquipmentType.Flywheel -> return keys.strengthFlyWheel
                // Unknown equipment leaves the when, so the result is the empty string rather than
                // the generic strength key.
                ExerciseTag.EquipmentType.Unknown -> {}
                else -> return keys.strength
            }
        }

        ExerciseCategory.ExerciseType.Weightlifting -> return keys.weightlifting
        // All three jump variants share one key.
        ExerciseCategory.ExerciseType.JumpCounter,
        ExerciseCategory.ExerciseType.JumpDrop,
        ExerciseCategory.ExerciseType.Jump -> return keys.jump

        else -> {}
    }
    // Reached for unmatched types and for Strength with Unknown equipment.
    return ""
}
