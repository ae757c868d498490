/*
 * For each emitted list, finds the first exercise that duplicates a reference exercise and
 * forwards it downstream, or forwards null when none matches; a null list also forwards null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector

// Emits the first other, non-deleted exercise with the same key, tags and variation, or null.
class FirstDuplicateCollector(private val collector: FlowCollector<Exercise?>, private val exercise: Exercise): FlowCollector<List<Exercise>?>{

    override suspend fun emit(value: List<Exercise>?) {
        collector.emit(
            value
                ?.filter {
                    // Excludes the reference itself by serverId. If both serverIds are null they
                    // compare equal, so those entries are dropped as well.
                    it.serverId != exercise.serverId
                }
                ?.filter {
                    !it.deleted
                }
                ?.filter {
                    it.key == exercise.key
                }?.filter {
                    // Checking size together with containsAll makes the tag match
                    // order-independent, e.g. tags [a, b] match [b, a].
                    it.tags.size == exercise.tags.size && it.tags.containsAll(exercise.tags)
                }
                ?.filter {
                    // A blank reference variation, even whitespace-only, requires the candidate's
                    // variation to be exactly empty; otherwise the comparison ignores case.
                    if(exercise.variation.isNotBlank()){
                        it.variation.lowercase() == exercise.variation.lowercase()
                    } else {
                        it.variation.isEmpty()
                    }
                }
                ?.firstOrNull()
        )
    }
}
