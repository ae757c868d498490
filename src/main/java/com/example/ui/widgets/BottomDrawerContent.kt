/*
 * Renders the body of a bottom drawer for setting a PIN: a title, a lock icon, four boxes that
 * show the entered characters, an explanatory note, a "Use no PIN" action and a keypad. The
 * composable holds no state of its own, so the caller owns `pin` and must pass back an updated
 * value before the boxes change. Keypad output goes to `onPinChange` and a tap on the no-PIN row
 * goes to `onPinDelete`. `isTablet` is threaded through to the icons, the boxes and the keypad so
 * that each can size itself.
 */
package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.NoEncryption
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.pinInputKeyboardLayout

/**
 * Stateless: every recomposition redraws the boxes from the current `pin`, and input is reported
 * only through the two callbacks.
 */
@Composable
internal fun PINInputBDContent(pin: String, isTablet: Boolean, onPinChange: (String) -> Unit, onPinDelete: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "PIN",
            modifier = Modifier
                .padding(paddingXL)
                .align(Alignment.Start),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h3.copy(
                fontWeight = FontWeight.SemiBold
            )
        )
        // The bottom padding is 1.5 times `paddingXL`, which leaves a larger gap above the digit
        // boxes than the gaps between the other sections.
        VMP_Icon(
            Icons.Rounded.Lock,
            IconSize.L,
            isTablet,
            Coloring(
                MaterialTheme.colors.primary,
                MaterialTheme.colors.cardBackground
            ),
            Modifier
                .padding(bottom = paddingXL * 1.5f)
                .align(Alignment.CenterHorizontally)
        )

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
                .padding(bottom = paddingXL)
        ) {
            // The loop always draws exactly four boxes, so any characters in `pin` past index 3
            // are never displayed.
            repeat(4) {
                // The width switches between 56.dp on tablets and 44.dp otherwise. Height wraps to
                // the text plus the vertical padding, so an empty box stays as tall as its padding
                // alone.
                Box(
                    modifier = Modifier
                        .padding(horizontal = paddingM)
                        .width(
                            if (isTablet) {
                                56.dp
                            } else {
                                44.dp
                            }
                        )
                        .wrapContentHeight(Alignment.CenterVertically)
                        .border(
                            width = 2.dp,
                            color = MaterialTheme.colors.primary,
                            shape = RoundedCornerShape(25)
                        )
                        .padding(
                            horizontal = paddingS,
                            vertical = paddingM
                        )
                ) {
                    // A box is blank once its index reaches the length of `pin`. For example, with
                    // `pin` = "72", box 0 shows "7", box 1 shows "2", and boxes 2 and 3 are empty
                    // because 2 <= 2 and 2 <= 3. Characters are shown as entered, not masked.
                    Text(
                        text = if (pin.length <= it) "" else pin[it].toString(),
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.h3
                    )
                }
            }
        }

        Text(
            text = "This PIN is used for local login only. You can't use this PIN to login to a Fabrikam account on other devices.",
            modifier = Modifier
                .padding(start = paddingXL, end = paddingXL, bottom = paddingXL)
                .align(Alignment.Start),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center
        )

        // Modifier order matters here. The background and border are drawn around the wrapped
        // content, and `clickable` is applied after `clip`. The horizontal padding comes last, so
        // the padded area lies inside the clickable, clipped region.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(bottom = paddingXL * 2)
                .wrapContentSize()
                .background(
                    color = MaterialTheme.colors.surface,
                    shape = MaterialTheme.shapes.medium
                )
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.primary,
                    shape = MaterialTheme.shapes.medium
                )
                .align(Alignment.CenterHorizontally)
                .clip(MaterialTheme.shapes.medium)
                // Clickable without a ripple indication
                .composed {
                    // `remember` inside `composed` gives each use of this modifier its own
                    // interaction source. With `indication` set to null, the press shows no visual
                    // feedback. A tap calls `onPinDelete` at once, with no confirmation step.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onPinDelete() }
                    )
                }
                .padding(horizontal = paddingM)
        ) {
            VMP_Icon(
                Icons.Rounded.NoEncryption,
                IconSize.S,
                isTablet,
                Coloring(
                    MaterialTheme.colors.primary,
                    MaterialTheme.colors.cardBackground
                ),
                Modifier.padding(end = paddingS)
            )
            Text(
                text = "Use no PIN",
                modifier = Modifier
                    .padding(start = paddingS),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2,
            )
        }

        // The two halves of `pinInputKeyboardLayout` are passed as separate arguments. Whatever
        // value `Keyboard` emits is forwarded to `onPinChange` unchanged, so appending digits or
        // limiting the length to four is up to the caller.
        Keyboard(
            pinInputKeyboardLayout.first,
            { onPinChange(it) },
            isTablet,
            Modifier.padding(horizontal = paddingXL),
            pinInputKeyboardLayout.second
        )
    }
}
