/*
 * Takes one Exercise per call, unlike the list-based ItemSelection methods.
 */
package com.welvovel.features.common.interfaces

import com.welvovel.database.entities.Exercise

interface Selectable {
    fun selectExercise(exercise: Exercise)
}
