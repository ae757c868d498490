/*
 * Groups session infos with their exercises, users, user names and groups, plus a formatted
 * first-rep date and creation instant; the first five fields can be reassigned.
 */
package com.welvovel.history.history

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import java.time.Instant
import java.util.UUID

data class LocalSessionGroup(
    var firstRepDateFormated: String,
    var workoutId: UUID?,
    var sessionInfos: List<WorkoutSessionInfo>,
    var sessionCreatedTimestamp: Instant,
    var exerciseInfos: List<ExerciseInfo>,
    val users: List<User>,
    val userNames: List<String>,
    val memberOrAdminInGroups: List<Group>
)
