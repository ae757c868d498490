/*
 * Builds the bottom readout for a training-data graph card and the "Next" rep button shown next to
 * it. displayedBottomValues reads repDataPoint fields from the chart points. It uses time in
 * seconds for the ForceAndPower card and the sz field in meters for every other card. It returns
 * the series maximum, or, once a point is tapped, that point's value plus its counterpart as a
 * percentage of the series maximum. NextRepActionComposable wraps a Button in an animated border
 * and blocks further taps while a rep transition plays, calling back to the caller partway
 * through.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.welvovel.R
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.resources.common.toDoubleDecimal
import kotlinx.coroutines.delay

fun displayedBottomValues(
    graphCardContent: GraphCardContent,
    lineChartDataModel: LineChartDataModel?,
    tappedPoint: LineChartData.Point?
): List<ValueUnit> {
    // Only ForceAndPower reads timestamps; every other card reads sz, and each unit choice below
    // follows this flag.
    val hasTimeProgression = graphCardContent == GraphCardContent.ForceAndPower
    if (tappedPoint == null) {
        val maxBottomValue =
            hasTimeProgression
                .let { hasTimeProgression ->
                    lineChartDataModel?.lineChartData?.points?.map {
                        if (hasTimeProgression)
                            it.repDataPoint!!.timestamp
                        else
                            it.repDataPoint!!.sz
                    }?.takeIf { it.isNotEmpty() }?.max()
                }?.toDoubleDecimal()
        return listOf(
            ValueUnit(
                value = maxBottomValue.toString(),
                unit = if (hasTimeProgression) Units.Second else Units.Meter
            )
        )
    }
    // The tapped readout uses two fields: the first value shows the chosen field, and the
    // percentage shows the other one, so a ForceAndPower card shows time and a share of sz.
    return listOf(
        ValueUnit(
            value = if (hasTimeProgression)
                tappedPoint.repDataPoint!!.timestamp.toDoubleDecimal().toString()
            else
                tappedPoint.repDataPoint!!.sz.toDoubleDecimal().toString(),
            unit = if (hasTimeProgression) Units.Second else Units.Meter
        ),
        ValueUnit(
            value = " / ",
            unit = Units.None
        ),
        ValueUnit(
            value = when {
                // The percentage is the tapped value divided by the series maximum, times 100; a
                // tapped sz of 0.4 against a maximum of 0.8 gives 50. With no points, the divisor
                // falls back to the tapped value itself, which gives 100.
                hasTimeProgression ->
                    tappedPoint.repDataPoint!!.sz.run {
                        div(
                            (lineChartDataModel
                                ?.lineChartData
                                ?.points
                                ?.map { it.repDataPoint!!.sz }
                                ?.takeIf { it.isNotEmpty() }
                                ?.max()
                                ?.toDoubleDecimal()
                                ?: tappedPoint.repDataPoint!!.sz)
                        )
                            .times(100)
                    }

                else ->
                    tappedPoint.repDataPoint!!.timestamp.run {
                        // Same ratio using timestamps: a point at 1.5 s in a series whose latest
                        // point is at 3.0 s shows 50.
                        div(
                            (lineChartDataModel
                                ?.lineChartData
                                ?.points
                                ?.map { it.repDataPoint!!.timestamp }
                                ?.takeIf { it.isNotEmpty() }
                                ?.max()
                                ?.toDoubleDecimal()
                                ?: tappedPoint.repDataPoint!!.timestamp)
                        )
                            .times(100)
                    }
            }.roundTo(0, true),
            unit = Units.Percentage,
        )
    )
}

@Suppress("RemoveRedundantQualifierName")
@Composable
private fun NextRepActionComposable(
    modifier: Modifier,
    modifier2: Modifier,
    startAnimation: Boolean,
    nextRepAnimationFinished: () -> Unit,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // This is a local lock, separate from the caller's enabled flag; the Button is usable only
    // when both allow it.
    var isNextRepActionDisabled by remember {
        mutableStateOf(false)
    }
    if (startAnimation) {
        // The effect is keyed on startAnimation, so the sequence restarts each time startAnimation
        // becomes true rather than on every recomposition. Taps stay blocked for 1200 ms in total.
        // The callback fires after the first wait of drawX1CoordinateTransitionTime, and the
        // second wait covers the rest, e.g. 500 ms then 700 ms.
        LaunchedEffect(startAnimation) {
            isNextRepActionDisabled = true
            delay(LRDUtils.drawX1CoordinateTransitionTime.toLong())
            nextRepAnimationFinished()
            delay(1200 - LRDUtils.drawX1CoordinateTransitionTime.toLong())
            isNextRepActionDisabled = false
        }
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The border gets the same duration as the first wait in the effect above.
        GradientSnakeBorder(
            visibleGradient = startAnimation,
            durationMs = LRDUtils.drawX1CoordinateTransitionTime,
            cornerRadius = 6.dp,
            strokeWidth = 2.dp,
        ) {
            Button(
                onClick = onClick,
                modifier = modifier2,
                enabled = enabled && !isNextRepActionDisabled
            ) {
                Text(text = "Next")
                Icon(
                    modifier = Modifier.then(Modifier.size(25.dp)),
                    painter = painterResource(id = R.drawable.triangle_right),
                    contentDescription = null,
                )
            }
        }
    }
}
