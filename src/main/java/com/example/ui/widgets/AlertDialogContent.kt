/*
 * The inside of VMP_AlertDialog: optional icon and title, the detail text, and a row with the
 * dismiss button (when the alert has one) before the confirm button.
 */
package com.example.ui.widgets

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL

/**
 * The confirm button is filled with confirmButtonColor and takes interactionSource; the dismiss
 * button is outlined in cancelButtonColor. Both report through their button actions, which also
 * show the label as a toast.
 */
@Composable
internal fun AlertDialogContent(
    alert: Alert,
    messageTextStyle: TextStyle,
    titleTextStyle: TextStyle,
    interactionSource: MutableInteractionSource,
    confirmButtonColor: Color,
    buttonCornerRadius: Dp,
    cancelButtonColor: Color,
    context: Context,
    buttonTextStyle: TextStyle,
) {
    // The outer padding is twice paddingXL. Content aligns to the start, except the icon, which
    // centers itself.
    Column(
        modifier = Modifier.padding(paddingXL * 2),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        alert.icon?.let {
            // The icon uses the phone size of IconSize.L on every device, tinted with the error
            // color for error dialogs and the primary color otherwise.
            Icon(
                imageVector = it,
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = paddingXL)
                    .size(IconSize.L.sizePhone)
                    .align(Alignment.CenterHorizontally),
                tint = if (alert.errorDialog) MaterialTheme.colors.error else MaterialTheme.colors.primary
            )
        }
        // A null title skips both the text and its paddingM gap, so the detail moves up.
        alert.title?.let {
            Text(text = it, modifier = Modifier.padding(bottom = paddingM), style = titleTextStyle)
        }
        Text(text = alert.detail, style = messageTextStyle)

        // spacedBy with Alignment.End packs the buttons to the right edge, with paddingM between
        // them. When there is no dismiss button, the confirm button sits alone on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingXL * 2),
            horizontalArrangement = Arrangement.spacedBy(paddingM, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // remember keyed on the dismiss content builds the click action once per content, not
            // on every recomposition.
            alert.dismissButtonContent?.let { dismissButtonContent ->
                OutlinedButton(
                    onClick = remember(dismissButtonContent) { DismissButtonAction(dismissButtonContent, context) },
                    shape = RoundedCornerShape(buttonCornerRadius),
                    border = BorderStroke(1.dp, cancelButtonColor)
                ) {
                    Text(text = dismissButtonContent.text, color = cancelButtonColor, style = buttonTextStyle)
                }
            }
            // Keyed on alert, the confirm action is rebuilt only when a different alert is shown.
            // The caller's interactionSource lets it observe presses, and a null elevation removes
            // the button shadow.
            Button(
                onClick = remember(alert) { ConfirmButtonAction(alert, context) },
                interactionSource = interactionSource,
                elevation = null,
                shape = RoundedCornerShape(buttonCornerRadius),
                colors = ButtonDefaults.buttonColors(backgroundColor = confirmButtonColor)
            ) {
                // The confirm label is white whatever confirmButtonColor is, while the dismiss
                // label takes cancelButtonColor to match its border.
                Text(text = alert.confirmButtonContent.text, color = Color.White, style = buttonTextStyle)
            }
        }
    }
}
