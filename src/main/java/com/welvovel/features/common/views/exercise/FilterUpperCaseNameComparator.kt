/*
 * Orders exercises by upper-cased name1, so "apple" precedes "Banana", ignoring letter case.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

import java.util.Comparator

class FilterUpperCaseNameComparator : Comparator<Exercise> {
    override fun compare(o: Exercise, o1: Exercise): Int =
        compareValues(o.name1.uppercase(), o1.name1.uppercase())
}
