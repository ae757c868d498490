/*
 * Holds one string each for strength, flywheel strength, weightlifting and jump.
 */
package com.welvovel.core.datastore

data class GroupKeys(
    val strength: String,
    val strengthFlyWheel: String,
    val weightlifting: String,
    val jump: String
)
