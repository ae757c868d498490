/*
 * Provides a shared callback that does nothing when invoked, for optional actions.
 */
package com.welvovel.features.common.views.group.groupCreation

object GroupDataEmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
