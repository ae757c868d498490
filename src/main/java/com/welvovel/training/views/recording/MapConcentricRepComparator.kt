package com.welvovel.training.views.recording

import com.welvovel.core.sensor.Sensor

/**
 * This class is comparator used in method [RecordRepsViewModel.mapConcentricRepToWorkoutSessionRep] to order
 * sensors by their barbell placement.
 */
class MapConcentricRepComparator : Comparator<Pair<Sensor, Any?>> {
    /**
     * Ascending by the placement's value, so lower placements come first; compareValues puts a
     * null value before any non-null one.
     */
    override fun compare(a: Pair<Sensor, Any?>, b: Pair<Sensor, Any?>): Int {
        return compareValues(
            a.first.barbellPlacement.value.value,
            b.first.barbellPlacement.value.value
        )
    }
}
