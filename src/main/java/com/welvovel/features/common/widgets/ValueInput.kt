/*
 * Shows the number being typed and an on-screen keyboard to type it. The display row appears only
 * when the layout pair equals one of the three known keyboard layouts; the keyboard is always
 * drawn. Inside the row, optional flywheel plate names come first as round chips, and a weighted
 * spacer after the last chip pushes the value and unit to the right edge. The value text falls
 * back to the placeholder and is dimmed while empty. The composable holds no state: each key press
 * goes to onClick, and the caller passes the new value back in.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.theming.decimalKeyboardLayout
import com.example.ui.theming.flywheelKeyBoardLayout
import com.example.ui.theming.integerKeyboardLayout
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.FlyWheelPlateInertia
import com.example.ui.widgets.Keyboard
import com.example.ui.widgets.firstBaselineToTop
import com.welvovel.features.common.data.Units

import kotlin.math.max

@Composable
fun ValueInput(
    value : String,
    flywheelInertiaLoadList: List<FlyWheelPlateInertia>? = null,
    unit : Units,
    placeholder : String,
    keyboardLayout: Pair<List<List<Any>>, Boolean>,
    isTablet : Boolean,
    onClick: (String) -> Unit
){
    // Pair equality compares both lists element by element and the boolean, so a layout equal in
    // content to a known one also matches. Any other layout shows only the keyboard.
    if(keyboardLayout == decimalKeyboardLayout || keyboardLayout == integerKeyboardLayout || keyboardLayout == flywheelKeyBoardLayout){
        Row(
            modifier = Modifier
                .padding(bottom = paddingM)
                .fillMaxWidth()
                .background(
                    MaterialTheme.colors.surface,
                    RoundedCornerShape(33)
                )
                .padding(
                    horizontal = paddingM,
                    vertical = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With a null list no chips and no spacer are drawn, so the value text sits at the
            // start of the row.
            flywheelInertiaLoadList?.forEachIndexed { index, plateLoad ->
                Box(
                    modifier = Modifier
                        .background(
                            MaterialTheme.colors.background,
                            CircleShape
                        )
                        .align(Alignment.CenterVertically)
                        .padding(end = paddingS)
                        // measure as a square so the circular background fits the label
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // The square side is the larger of width and height, and the label is
                            // centred on the shorter axis. For example, a 40 by 24 label gives a
                            // 40 by 40 box with the label placed at x 0, y 8.
                            val length = max(placeable.height, placeable.width)
                            layout(length, length) {
                                placeable.placeRelative(
                                    x = (length - placeable.width) / 2,
                                    y = (length - placeable.height) / 2,
                                )
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        plateLoad.name,
                        modifier = Modifier
                            .padding(paddingL),
                        color = MaterialTheme.colors.primary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                    )
                }
                // The spacer comes only after the last chip, so it takes all width the other
                // children leave. An empty list never reaches this line, so no spacer is added.
                if(index == flywheelInertiaLoadList.size-1){
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            // The value itself is never changed; the placeholder is only what is displayed while
            // the value is empty.
            val displayValue = value.ifEmpty { placeholder }
            Text(
                text = displayValue,
                modifier = Modifier.firstBaselineToTop(
                    MaterialTheme.typography.h3.fontSize.value.dp
                ),
                color = if (value.isEmpty()) {
                    // The secondary colour marks placeholder text, so the user can tell it from a
                    // typed value.
                    MaterialTheme.colors.secondary
                } else {
                    MaterialTheme.colors.primary
                },
                style = MaterialTheme.typography.h3.copy(textAlign = TextAlign.End)
            )
            // Keeps a fixed gap between the number and its unit, whatever the width of either
            // text.
            Spacer(modifier = Modifier.width(paddingM))
            // The unit gets the same firstBaselineToTop argument as the value but is drawn at
            // three quarters of the h3 size, so a 48sp h3 gives a 36sp unit.
            Text(
                text = unit.key,
                modifier = Modifier.firstBaselineToTop(
                    MaterialTheme.typography.h3.fontSize.value.dp
                ),
                color = if (value.isEmpty()) {
                    MaterialTheme.colors.secondary
                } else {
                    MaterialTheme.colors.primary
                },
                style = MaterialTheme.typography.h3.copy(
                    fontSize = MaterialTheme.typography.h3.fontSize * 0.75
                ),
            )
        }
    }
    // The second item of the layout pair says whether the backspace and enter column is shown, and
    // each key press goes straight to onClick.
    Keyboard(keyboardLayout.first, { onClick(it) }, isTablet, editableInput = keyboardLayout.second)
}
