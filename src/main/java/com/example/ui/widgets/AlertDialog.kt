/*
 * Shows an Alert as a modal dialog: a full-width surface with rounded corners that wraps its
 * height, whose body is drawn by AlertDialogContent using the styles, colors and context passed in
 * here.
 */
package com.example.ui.widgets

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * All parameters except alert have defaults, so callers only override the look they need.
 */
@Composable
fun VMP_AlertDialog(
    alert: Alert,
    cornerRadius: Dp = 12.dp,
    deleteButtonColor: Color = Color(0xFFFF0000),
    cancelButtonColor: Color = Color(0xFF35898F),
    titleTextStyle: TextStyle = TextStyle(color = Color.Black.copy(0.87f), fontSize = 20.sp),
    messageTextStyle: TextStyle = TextStyle(color = Color.Black.copy(0.95f), fontSize = 16.sp, lineHeight = 22.sp),
    buttonTextStyle: TextStyle = MaterialTheme.typography.button,
) {
    // The application context, not the hosting activity's, is what gets handed down as context.
    val ctx = LocalContext.current.applicationContext
    // remember keeps one interaction source across recompositions, so interaction state is not
    // reset.
    val interactionSource = remember { MutableInteractionSource() }
    val buttonCorner = 6.dp

    // A back press or outside tap runs dismissAction only when it is set; if it is null, nothing
    // happens.
    Dialog(onDismissRequest = { alert.dismissAction?.invoke() }) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(cornerRadius),
        ) {
            // deleteButtonColor is passed on as the confirm button color, and the button corners
            // stay fixed at 6.dp whatever cornerRadius is.
            AlertDialogContent(
                alert = alert,
                messageTextStyle = messageTextStyle,
                titleTextStyle = titleTextStyle,
                interactionSource = interactionSource,
                confirmButtonColor = deleteButtonColor,
                buttonCornerRadius = buttonCorner,
                cancelButtonColor = cancelButtonColor,
                context = ctx,
                buttonTextStyle = buttonTextStyle
            )
        }
    }
}
