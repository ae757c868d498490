/*
 * Lists the alerts that exercise modification can raise, one per case.
 */
package com.welvovel.features.common.views.exercise

enum class ExerciseModificationAlerts {
    Duplicate,
    MissingEquipment,
    Merge,
    Delete,
    NoExerciseToDeriveFromSelected
}
