/*
 * Names the workout states, each with a fixed Int value from 0 to 3.
 */
package com.welvovel.database.entities

enum class WorkoutState(val value: Int)
{
    Template(0), Active(1), Completed(2), Scheduled(3)
}
