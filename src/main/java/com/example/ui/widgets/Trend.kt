/*
 * Shows a small tinted pill with a signed percentage, but only when the trend's magnitude is
 * strictly between 0.05 and 0.5; otherwise nothing is drawn. The theme's positive colour is used
 * for values above zero and the negative colour for the rest, applied to the 20% alpha background,
 * the sign and the value.
 */
package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theming.negative
import com.example.ui.theming.paddingS
import com.example.ui.theming.positive
import com.welvovel.resources.common.trendToSingleDecimal

@Composable
fun Trend(
    trend: Double,
    modifier: Modifier = Modifier
) {
    // Because && binds tighter than ||, this is two open ranges, (0.05, 0.5) and (-0.5, -0.05).
    // For example, 0.3 and -0.2 render, while 0, 0.05, 0.5 and -0.7 produce no output.
    if (trend > 0.05 && trend < 0.5 || trend < -0.05 && trend > -0.5) {
        val color = if (trend > 0) MaterialTheme.colors.positive else MaterialTheme.colors.negative

        Row(
            modifier = modifier
                .wrapContentSize()
                .background(color.copy(alpha = 0.2f), RoundedCornerShape(33))
                .padding(horizontal = paddingS),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only positive trends get an explicit "+"; for zero or negative values an empty
            // string is shown here.
            val sign = if (trend > 0) "+" else ""
            val color = if (trend > 0) MaterialTheme.colors.positive else MaterialTheme.colors.negative
            // The -1dp vertical offset shifts the sign up slightly relative to the value beside
            // it.
            Text(
                text = sign,
                modifier = Modifier.absoluteOffset(x = 0.dp, y = (-1).dp),
                color = color,
                style = MaterialTheme.typography.subtitle1,
            )
            // The trend is formatted through trendToSingleDecimal and shown with a "%" unit, using
            // subtitle1 with slightly widened letter spacing.
            ValueWithUnitListItem(value = trend.trendToSingleDecimal().toString(), unit = "%", color = if (trend > 0) MaterialTheme.colors.positive else MaterialTheme.colors.negative, textStyle = MaterialTheme.typography.subtitle1.copy(letterSpacing = 0.3.sp))
        }
    }
}
