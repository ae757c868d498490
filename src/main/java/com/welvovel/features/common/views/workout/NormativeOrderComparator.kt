/*
 * Compares normatives by their order field, so sorting an exercise block's normatives puts them in
 * ascending order.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.Normative

class NormativeOrderComparator : Comparator<Normative> {
    override fun compare(o1: Normative, o2: Normative): Int {
        return compareValues(o1.order, o2.order)
    }

}
