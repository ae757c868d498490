/*
 * Stand-in for the later compose-material-dialogs API (com.vanpra.composematerialdialogs, 0.6 and up), which no
 * registry serves: MaterialDialogState, rememberMaterialDialogState, MaterialDialogScope and
 * MaterialDialog(dialogState, buttons, content). The served 0.5.1, on the class path beside this, does the work: each
 * state owns one 0.5.1 MaterialDialog, whose show/hide it forwards to, and the composable builds that dialog. The
 * composable function MaterialDialog stands beside 0.5.1's class MaterialDialog as an overload of its constructor;
 * the buttons scope is 0.5.1's MaterialDialogButtons itself.
 */
package com.vanpra.composematerialdialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Whether a dialog shows; the 0.5.1 dialog it owns keeps that flag, so its own buttons can hide it too. */
class MaterialDialogState {
    internal val dialog = MaterialDialog()

    fun show() {
        dialog.show()
    }

    fun hide() {
        dialog.hide()
    }
}

@Composable
fun rememberMaterialDialogState(): MaterialDialogState = remember { MaterialDialogState() }

/** The receiver of a dialog's content; the pickers draw into the 0.5.1 dialog it wraps. */
class MaterialDialogScope internal constructor(internal val dialog: MaterialDialog)

/**
 * Shows content with buttons below it while dialogState shows. A button hides the dialog when pressed (positive
 * buttons after running the content's callbacks), then runs its onClick.
 */
@Composable
fun MaterialDialog(
    dialogState: MaterialDialogState,
    buttons: @Composable MaterialDialogButtons.() -> Unit = {},
    content: @Composable MaterialDialogScope.() -> Unit,
) {
    dialogState.dialog.build(buttons = buttons) {
        remember(this) { MaterialDialogScope(this) }.content()
    }
}
