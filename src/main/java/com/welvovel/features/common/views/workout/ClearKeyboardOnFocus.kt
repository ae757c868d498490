/*
 * No-argument callback that sets the shared hide-keyboard state back to false when called.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

internal class ClearKeyboardOnFocus(
  private val hideKeyboard: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    hideKeyboard.value = false
  }
}
