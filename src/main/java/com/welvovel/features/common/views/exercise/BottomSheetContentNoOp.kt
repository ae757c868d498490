/*
 * A shared zero-argument callback whose invocation does nothing at all.
 */
package com.welvovel.features.common.views.exercise

internal object BottomSheetContentNoOp: () -> Unit{
    override fun invoke() {}
}
