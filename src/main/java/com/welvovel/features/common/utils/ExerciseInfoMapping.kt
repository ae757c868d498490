/*
 * Fills an ExerciseTag's name, group name and group description from MessageService translations
 * keyed by its key and groupKey, then returns the same mutated object.
 */
package com.welvovel.features.common.utils

import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.domain.services.MessageService

fun mapExerciseTagProperties(
    exerciseTag: ExerciseTag, messageService: MessageService
): ExerciseTag {
    // For key "squat" the lookup is "exerciseTag.squat.name".
    exerciseTag.name = messageService.getTranslation("exerciseTag.${exerciseTag.key}.name").content
    exerciseTag.groupName = messageService.getTranslation("exerciseTag.${exerciseTag.groupKey}.name").content
    exerciseTag.groupDescription =
        messageService.getTranslation("exerciseTag.${exerciseTag.groupKey}.description").content
    return exerciseTag
}
