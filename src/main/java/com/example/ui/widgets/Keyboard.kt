/*
 * Draws an on-screen keypad in Compose. On the left is a column of key rows, and when input is
 * editable there is a narrow column on the right with a backspace key and a tall enter key.
 * Keyboard lays out the columns, DigitRow pads and sizes each key in one row, and KeyFrame draws a
 * single key as a Material button. Every press reaches the caller's onClick as a string, so
 * "backspace" and "enter" arrive the same way as the row keys. Sizes follow the isTablet flag at
 * each level.
 */
package com.example.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backspace
import androidx.compose.material.icons.rounded.KeyboardReturn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.KeyBoardButton
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS

/**
 * Each inner list of digits becomes one row, and each element is shown through its toString, so
 * keys need not be strings.
 */
@Composable
fun Keyboard(
    digits: List<List<Any>>,
    onClick: (key: String) -> Unit,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    editableInput: Boolean = true
) {

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1 gives the key rows all the width that the fixed-width action column leaves
        // free.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lambda parameter shadows the outer digits and holds the keys of one row.
            digits.forEach { digits ->
                DigitRow(digits, isTablet = isTablet, onClick = { onClick(it) }, editableInput)
            }
        }
        // When this is false the action column is left out, and DigitRow instead pads the last key
        // of each row flush to the right edge.
        if (editableInput) {
            Column(modifier = Modifier.wrapContentWidth()) {
                KeyFrame(
                    key = "backspace",
                    onClick = { onClick(it) },
                    isTablet = isTablet,
                    modifier = Modifier
                        .padding(start = paddingS, top = paddingS, bottom = paddingS)
                        .width(if (isTablet) KeyBoardButton.Width.sizeTablet else KeyBoardButton.Width.sizePhone)
                        .height(if (isTablet) KeyBoardButton.Height.sizeTablet else KeyBoardButton.Height.sizePhone),
                    icon = Icons.Outlined.Backspace
                )
                // The enter key is three key heights plus four paddingM gaps tall, while backspace
                // is one key height.
                KeyFrame(
                    key = "enter",
                    onClick = { onClick(it) },
                    isTablet = isTablet,
                    modifier = Modifier
                        .padding(start = paddingS, top = paddingS, bottom = paddingS)
                        .width(if (isTablet) KeyBoardButton.Width.sizeTablet else KeyBoardButton.Width.sizePhone)
                        .height(
                            (if (isTablet) KeyBoardButton.Height.sizeTablet else KeyBoardButton.Height.sizePhone) * 3 + paddingM * 4
                        ),
                    icon = Icons.Rounded.KeyboardReturn
                )
            }
        }
    }
}

@Composable
private fun DigitRow(digits: List<Any>, isTablet: Boolean, onClick: (key: String) -> Unit, editableInput: Boolean) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // Keys are placed left to right and share the row width equally through weight 1.
        digits.forEach { key ->

            val padding:PaddingValues = if (editableInput) {
                // The when compares by value, so a key equal to the row's first key, such as a
                // repeated placeholder, also gets the first-key padding.
                when (key) {
                    digits.first() -> PaddingValues(start = 0.dp, top = paddingS, end = paddingS, bottom = paddingS)
                    else -> PaddingValues(paddingS)
                }
            } else {
                // The first-key branch is checked before the last-key branch, so a one-key row
                // gets zero start padding and keeps its end padding.
                when (key) {
                    digits.first()  -> PaddingValues(start = 0.dp, top = paddingS, end = paddingS, bottom = paddingS)
                    // With no action column to the right, the last key ends flush with the row so
                    // the rows fill the full width.
                    digits.last() -> PaddingValues(start = paddingS, top = paddingS, end = 0.dp, bottom = paddingS)
                    else -> PaddingValues(paddingS)
                }
            }


            // Each key takes an equal share of the row width and gets a fixed height for phone or
            // tablet.
            KeyFrame(
                key = key,
                onClick = { onClick(it) },
                isTablet = isTablet,
                modifier = Modifier
                    .weight(1f)
                    .padding(padding)
                    .height(if (isTablet) KeyBoardButton.Height.sizeTablet else KeyBoardButton.Height.sizePhone)
            )
        }
    }
}

/**
 * The key's toString is both the label and the value sent to onClick. Icon keys show no text and
 * have no content description.
 */
@Composable
private fun KeyFrame(key: Any, onClick: (key: String) -> Unit, isTablet: Boolean, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    // Disabled keys use cardBackground in place of surface.
    Button(
        onClick = { onClick(key.toString()) },
        modifier = modifier,
        // An empty key is shown as a disabled placeholder
        enabled = key != "",
        elevation = ButtonDefaults.elevation(2.dp),
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.surface,
            disabledBackgroundColor = MaterialTheme.colors.cardBackground
        ),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            if (icon == null) {
                // The negative offset moves the label up by paddingS, and the icon branch is
                // shifted the same way.
                Text(
                    text = key.toString(),
                    modifier = Modifier.offset(y = -paddingS),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.h3
                )
            } else {
                Icon(imageVector = icon, contentDescription = null,
                    modifier = Modifier
                        .size(if (isTablet) IconSize.L.sizeTablet else IconSize.L.sizePhone)
                        .offset(y = -paddingS),
                    tint = MaterialTheme.colors.primary)
            }
        }
    }
}
