/*
 * Sets the shared hide-keyboard flag to true, then suspends the caller for 100 milliseconds.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun hideKeyboardAfterDelay(hideKeyboard: MutableState<Boolean>) {
  hideKeyboard.value = true
  delay(100)
}
