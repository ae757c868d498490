/*
 * Draws a fixed-height card and the velocity profile content shown inside it. GraphCard only sizes
 * and frames its content; VelocityProfileCardContent picks between the full profile view and an
 * explanatory message. In the profile view, numbers come from velocityProfileData, and load values
 * are turned into display text and units through the caller's getOutputValueUnit callback. The
 * chart gets the tapped point from the caller and reports taps back through onPointTapped, so the
 * caller must hold the selection and pass it in again for it to show.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.ValueWithUnitListItem
import com.example.ui.widgets.firstBaselineToTop
import com.example.ui.data.TitleDescriptionIcon
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.lineChart.VelocityProfileScreen
import com.welvovel.resources.common.toDoubleDecimal

/**
 * The card's height comes from graphCardSize.cardHeight and is added after widthModifier, so the
 * caller's modifiers, width included, apply first and the height is fixed by the size value.
 */
@Composable
fun GraphCard(
    graphCardSize: GraphCardSize,
    widthModifier: Modifier,
    content: @Composable () -> Unit
) = VMP_Card(modifier = widthModifier.height(graphCardSize.cardHeight)) { content() }

/**
 * isTablet is read only in the invalid-profile branch. tappedPoint is not kept here, so a tap
 * appears in the chart only after the caller updates it and passes it back in.
 */
@Composable
fun VelocityProfileCardContent(
    isValidVelocityProfile: Boolean,
    isTablet: Boolean,
    velocityProfileData: VelocityProfileData,
    velocityProfileLineChartData: List<LineChartDataModel>,
    tappedPoint: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit,
    getOutputValueUnit: (Double, VmpMetric, Boolean) -> ValueUnit,
) {
    // When the profile is valid the column of values and chart is drawn; otherwise only the
    // information box below is drawn.
    if (isValidVelocityProfile) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = paddingXL, vertical = paddingM),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Velocity profile",
                modifier = Modifier
                    .padding(bottom = paddingS),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)
            )
            //Velocity row with power
            Row(
                modifier = Modifier
                    .padding(bottom = paddingM)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                ValueWithUnitListItem(
                    value = velocityProfileData.velocity.toDoubleDecimal().toString(),
                    unit = VmpMetric.Velocity.unit!!.key,
                    textStyle = MaterialTheme.typography.h3,
                    modifier = Modifier.weight(1f)
                )
                // Power gets a column only when it is non-null; both items have weight 1f, so with
                // power they split the row in half and without it velocity fills the row.
                velocityProfileData.power?.let {
                    ValueWithUnitListItem(
                        value = it.toString(),
                        unit = "W",
                        textStyle = MaterialTheme.typography.h3,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            //Divider
            VMP_Divider()
            // weight(1f) gives the chart all the height left in the column after the title, value
            // rows, dividers and load line, so a shorter card from GraphCardSize means a shorter
            // chart.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                //velocity profile line chart
                VelocityProfileScreen(tappedPoint, { onPointTapped(it) }, velocityProfileLineChartData)
            }
            //Last Divider
            VMP_Divider(modifier = Modifier.padding(bottom = paddingM))
            // A selected weight switches the bottom line to show that weight beside its percentage
            // of one-rep max; otherwise the one-rep max alone is shown.
            if (velocityProfileData.selectedWeight != null) {
                //Selected weight and 1RM percentage
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The selected weight goes through the caller's formatter as a Load metric, so
                    // its value text and unit come from the caller, not from this function.
                    getOutputValueUnit.invoke(
                        velocityProfileData.selectedWeight!!,
                        VmpMetric.Load, true
                    ).let {
                        ValueWithUnitListItem(
                            value = it.value,
                            unit = it.unit.key,
                            textStyle = MaterialTheme.typography.body2.copy(
                                fontWeight = FontWeight.Normal
                            ),
                            color = MaterialTheme.colors.secondary,
                        )
                    }
                    // A plain slash separates the weight from its percentage, and its baseline is
                    // placed with firstBaselineToTop to line up with the neighbouring items.
                    Text(
                        text = "/",
                        modifier = Modifier
                            .firstBaselineToTop(14.dp)
                            .padding(horizontal = paddingS),
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)
                    )
                    // The percentage is printed with toString and a fixed "%" unit, bypassing
                    // getOutputValueUnit, so it gets no rounding or unit conversion here.
                    ValueWithUnitListItem(
                        value = velocityProfileData.percentOfOneRm.toString(),
                        unit = "%",
                        textStyle = MaterialTheme.typography.body2.copy(
                            fontWeight = FontWeight.Normal
                        ),
                        color = MaterialTheme.colors.secondary,
                    )
                }

            } else {
                // The one-rep max uses the same Load formatting as the selected weight, so both
                // cases show their load in the same unit.
                getOutputValueUnit.invoke(
                    velocityProfileData.oneRm,
                    VmpMetric.Load, true
                ).let {
                    ValueWithUnitListItem(
                        value = it.value,
                        unit = it.unit.key,
                        textStyle = MaterialTheme.typography.body2.copy(
                            fontWeight = FontWeight.Normal
                        ),
                        color = MaterialTheme.colors.secondary,
                    )
                }
            }
        }
    } else {
        // The invalid-profile message sits at the top centre of the full card area and does not
        // draw the chart or any values.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The error colour at alpha 0.35 gives the message a translucent tinted background in
            // the theme's medium shape, and isTablet is forwarded so the list item can adapt its
            // layout.
            TextWithDescriptionAndIconListItem(
                data = TitleDescriptionIcon(
                    title = "No Valid Profile",
                    description = "There is no valid profile for this athlete in this exercise. Make sure you have reps with at least 2 different loads. Another reason could be slowly performed reps with lighter loads or accidentally recorded ghost reps.",
                    icon = Icons.Outlined.Info
                ),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .wrapContentSize()
                    .background(
                        MaterialTheme.colors.error.copy(0.35f),
                        MaterialTheme.shapes.medium
                    )
                    .padding(paddingM),
                isTablet = isTablet
            )
        }

    }
}
