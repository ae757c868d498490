/*
 * A function object with no effect; calling it does nothing.
 */
package com.welvovel.training.views.recording

private object HideBottomSheetAction : () -> Unit {
    override fun invoke() {}
}
