/*
 * A one-method contract with no arguments and no result, so each implementer must refresh its
 * selection from state it already holds.
 */
package com.welvovel.features.common.views.workout

interface UpdateSelection{

    fun updateSelection()
}
