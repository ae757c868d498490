/*
 * Lays out the workout name and note text fields in a column, each sending edits back to the view
 * model through its own change callback. Both fields read the same hideKeyboard state, so setting
 * it to true reaches both. Each field also gets a focus callback that holds that same state.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.widgets.SimpleTextField

@Composable
internal fun WorkoutCreationFields(
  model: WorkoutCreationViewModel,
  hideKeyboard: MutableState<Boolean>,
) {
  Column() {
    SimpleTextField(
        model.name,
        WorkoutNameChange(model),
        "Name",
        textStyle = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold),
        isTablet = model.isTablet(),
        hideKeyboard = hideKeyboard.value,
        onFocusClear = ResetHideKeyboard(hideKeyboard),
    )
    // A null note is shown as an empty field instead of being passed on as null.
    val note = model.note ?: ""
    SimpleTextField(
        note,
        WorkoutNoteChange(model),
        "Note",
        textStyle = MaterialTheme.typography.body2,
        isTablet = model.isTablet(),
        hideKeyboard = hideKeyboard.value,
        onFocusClear = ResetHideKeyboardAlt(hideKeyboard),
    )
  }
}
