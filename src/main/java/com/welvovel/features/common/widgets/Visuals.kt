/*
 * Draws a bar whose length is a fraction of the available width or height, with the metric value
 * as its label. Each composable puts the label inside the bar when the bar is long enough, and
 * beside or above it when it is short. The label text comes from a formatter the caller passes in.
 * It is called with the value, the metric and true, and only the value string of the result is
 * shown. Bar thickness and corner radius come from the raw number of the text style's font size.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.resources.common.conditional

/**
 * Draws a horizontal bar filling `fraction` of the incoming width. In thin mode the bar is half as
 * tall as in normal mode and has no label.
 */
@Composable
fun HorizontalVisual(
    value: Double,
    fraction: Double,
    metric: VmpMetric,
    getOutputValueUnit: (Double, VmpMetric, Boolean) -> ValueUnit,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.tint,
    thin: Boolean = false,
) {
    // Uses the font size number directly as dp. For example, a 16 sp style gives a 20 dp bar, or 8
    // dp when thin. Every corner radius below is half of this, so the bar ends are fully rounded.
    val height = textStyle.fontSize.value * if (thin) .5f else 1.25f
    // Short bars show their label next to the bar instead of inside it
    if (fraction < 0.16) {
        // The caller's modifier goes to the bar Box, not the Row, so the caller's sizing applies
        // to the bar itself.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = modifier
                    .defaultMinSize(minHeight = height.dp)
                    .wrapContentHeight()
                    .background(
                        color = color,
                        shape = RoundedCornerShape((height / 2).dp)
                    )
                    .fillMaxWidth(fraction.toFloat())
            )
            // The label sits after the bar on the plain background, so it uses the primary colour
            // instead of white.
            if (!thin)
                Text(
                    text = getOutputValueUnit(value, metric, true).value,
                    modifier = Modifier.padding(start = paddingS),
                    color = MaterialTheme.colors.primary,
                    style = textStyle
                )
            else {
                // This empty box has zero width and the bar's height, so the row height matches
                // the bar when no text is drawn.
                Box(
                    modifier = Modifier.requiredHeight(
                        height.dp
                    )
                )
            }
        }
    } else {
        // With fraction 0.16 or more, the label is drawn inside the bar.
        Box(
            modifier = modifier
                .defaultMinSize(minHeight = height.dp)
                .wrapContentHeight()
                .background(
                    color = color,
                    shape = RoundedCornerShape((height / 2).dp)
                )
                .fillMaxWidth(fraction.toFloat()),
            contentAlignment = Alignment.TopStart
        ) {
            // The label is pinned to the bar's right end, in white over the tint colour.
            if (!thin)
                Text(
                    text = getOutputValueUnit(value, metric, true).value,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = paddingM),
                    color = Color.White,
                    style = textStyle
                )
            else {
                Box(
                    modifier = Modifier.requiredHeight(
                        height.dp
                    )
                )
            }
        }
    }

}

/**
 * Draws a vertical bar growing from the bottom of the full height. A null fraction gives a
 * zero-height bar and no label above it. When showReplacement is set, grey blocks are drawn in
 * place of the label text and the bar is half transparent.
 */
@Composable
fun VerticalVisual(
    showReplacement: Boolean,
    value: Double,
    metric: VmpMetric,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    fraction: Float? = null
) {
    // This value is used only for sizing. The label branches below still test the nullable
    // fraction.
    val usedFraction = fraction ?: 0f
    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(top = paddingM, bottom = paddingM),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // Short bars show their label above the bar instead of inside it
        if (fraction != null && fraction < 0.35f) {
            // This box has the same width as the bar, so the label above lines up with it.
            Box(
                modifier = Modifier
                    .width((textStyle.fontSize.value * 1.25f).dp)
                    .padding(bottom = 1.dp)
                    .conditional(showReplacement) {
                        padding(bottom = paddingL)
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                if (showReplacement) {
                    // This grey block stands in for the text while showReplacement is set.
                    Box(
                        modifier = Modifier
                            .background(
                                color = Color.LightGray,
                                shape = RoundedCornerShape((textStyle.fontSize.value * 1.25f / 4).dp)
                            )
                            .fillMaxWidth(.7f)
                            .height(25.dp)
                            .align(Alignment.TopCenter)
                    )
                } else if (!showReplacement) {
                    // Rotating by -90 makes the text read upward. The required 50 dp width lets
                    // the text run past the narrow box before it is rotated. A formatted "0" or
                    // "0.0" is shown as empty.
                    Text(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .rotate(-90f)
                            .requiredWidth(50.dp),
                        text = getUserOutputValueUnitForMetric(
                            value,
                            metric,
                            true
                        ).value.let { if (it == "0" || it == "0.0") "" else it },
                        style = textStyle.copy(textAlign = TextAlign.End),
                        color = MaterialTheme.colors.primary
                    )
                }
            }
        }
        // The top padding is 2 × paddingXL normally. With showReplacement it scales with the
        // fraction, so a fraction of 0.5 gives 1 × paddingXL.
        Box(
            modifier = Modifier
                .width((textStyle.fontSize.value * 1.25f).dp)
                .background(
                    color = MaterialTheme.colors.tint.copy(alpha = if (showReplacement) .5f else 1f),
                    shape = RoundedCornerShape((textStyle.fontSize.value * 1.25f / 2).dp),
                )
                .fillMaxHeight(fraction = usedFraction)
                .padding(top = paddingXL * if (showReplacement) 2 * usedFraction else 2f),
            contentAlignment = Alignment.TopStart,
        ) {

            // The in-bar label shows text only when the fraction is above 0.35, the opposite case
            // from the label drawn above the bar.
            if (!showReplacement) {
                Text(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .rotate(-90f)
                        .requiredWidth(50.dp),
                    text = if (fraction != null && fraction > .35f) getUserOutputValueUnitForMetric(
                        value,
                        metric,
                        true
                    ).value else "",
                    style = textStyle.copy(textAlign = TextAlign.End),
                    color = Color.Black
                )
            } else if (showReplacement == (fraction != null && fraction > .35f)) {
                Box(
                    modifier = Modifier
                        .background(
                            color = Color.LightGray,
                            shape = RoundedCornerShape((textStyle.fontSize.value * 1.25f / 4).dp)
                        )
                        .fillMaxWidth(.7f)
                        .height(25.dp)
                        .align(Alignment.TopCenter)
                )
            }
        }
    }
}
