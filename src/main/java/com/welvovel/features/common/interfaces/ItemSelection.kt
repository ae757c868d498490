package com.welvovel.features.common.interfaces

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User

/**
 * Implemented by screens that pick users and exercises; the preselected lists seed the initial
 * selection.
 */
interface ItemSelection {
    /**
     * Get pre selected users
     */
    val preSelectedUser: List<User>

    /**
     * Get pre selected exercises from Training for example
     */
    val preSelectedExercises: List<Exercise>

    /**
     * Set the selected user
     */
    fun selectUser(user: List<User>)

    /**
     * Set the selected exercises
     */
    fun selectExercises(exercises: List<Exercise>)
}
