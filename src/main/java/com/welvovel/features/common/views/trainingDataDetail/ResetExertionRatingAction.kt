/*
 * Binds one schedule set to the exertion-rating reset callback, giving a parameterless action that
 * passes that set.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.data.ScheduleSessionSet

internal class ResetExertionRatingAction(
    private val resetExertionUserRating: (ScheduleSessionSet) -> Unit,
    private val scheduleSet: ScheduleSessionSet
): () -> Unit {
    override fun invoke() = resetExertionUserRating(scheduleSet)
}
