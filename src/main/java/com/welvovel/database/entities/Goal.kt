/*
 * Lists training goals with a title, a three-letter short form and a numeric value; fromTitle
 * turns a null or unknown title into Open.
 */
package com.welvovel.database.entities

enum class Goal(val title: String, val short: String, val value: Int) {
    Open("open", "opn", -1),
    Strength("strength", "str", 1),
    Hypertrophy("hypertrophy", "hyp", 2),
    Power("power", "pwr", 3),
    Speed("speed", "spd", 4);

    companion object {
        private val mapGoal = Goal.values().associateBy(Goal::title)

        fun fromTitle(title: String?) = mapGoal[title] ?: Open
    }
}
