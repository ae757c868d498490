/*
 * Draws a tappable pill-shaped chip that shows an outlined "AI" badge and then a numeric score
 * with its unit, all in white on the theme's tint color. The caller passes the score as text, and
 * the composable parses, clamps and rounds it while rendering. Tapping anywhere on the chip calls
 * onClick.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

import com.example.ui.theming.tint
import com.example.ui.theming.paddingM
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.data.Units

@Composable
fun AIValue(
    aiValue: String,
    unit: Units,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. The background and clickable come before padding, so the
    // rounded tint and the touch target both cover the padded area. RoundedCornerShape(50) means
    // 50 percent corners, which gives fully round ends.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .wrapContentSize()
            .background(MaterialTheme.colors.tint, RoundedCornerShape(50))
            .clickable { onClick() }
            .padding(horizontal = paddingM, vertical = 2.dp),
    ) {
        // The badge is at least 20dp square and has a 2dp white border. Its end padding keeps it
        // apart from the score.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .padding(end = paddingM)
                .defaultMinSize(20.dp, 20.dp)
                .wrapContentSize()
                .border(2.dp, color = Color.White, shape = RoundedCornerShape(33))
        ) {
            Text(
                "AI",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = paddingM, vertical = 0.dp),
                color = Color.White,
                style = MaterialTheme.typography.subtitle2.copy(
                    fontWeight = FontWeight.SemiBold,
                ),

                )
        }
        // The score is clamped to the 0..10 range before display
        val value = max(0.0, min(10.0, aiValue.toDouble())).roundTo(0)
        // For example, "12.7" is clamped to 10.0 and "-3" to 0.0, and the result of roundTo(0) is
        // what gets shown.
        ValueWithUnitListItem(
            value = value,
            unit = unit.key,
            textStyle = MaterialTheme.typography.subtitle1,
            color = Color.White,
        )
    }
}
