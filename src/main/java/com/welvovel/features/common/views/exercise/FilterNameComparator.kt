/*
 * Orders exercises by name1 with case-sensitive comparison, so "Banana" precedes "apple".
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

import java.util.Comparator

class FilterNameComparator : Comparator<Exercise> {
    override fun compare(o: Exercise, o1: Exercise): Int = compareValues(o.name1, o1.name1)
}
