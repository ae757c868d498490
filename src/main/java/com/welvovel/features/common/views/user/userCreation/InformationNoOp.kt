/*
 * Zero-argument callback that does nothing when invoked, usable wherever a Function0 is required.
 */
package com.welvovel.features.common.views.user.userCreation

internal object InformationNoOp : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing
    }
}
