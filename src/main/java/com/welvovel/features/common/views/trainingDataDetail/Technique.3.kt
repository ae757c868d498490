/*
 * Renders a card for one technique measurement: a title, a row of headline values, a line chart
 * and an optional row of secondary values, stacked vertically. The GraphCardContent value drives
 * every section: it chooses the title, how the headline values are decorated and which pair of
 * chart data models is drawn. The caller supplies all data. The only shared state is the tapped
 * point, which is passed down to the chart and reported back through onPointTapped, so the caller
 * owns the selection and recomposes the card with the new point. GraphCardSize and isTablet only
 * change icon, image and text sizes.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Autorenew
import androidx.compose.material.icons.rounded.SwapVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.R
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.FlyWheelVelocityAndForceChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.ForceAndPowerChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.FrontalAndSagittalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.lineChart.OrientationLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.VelocityChartContent

/**
 * The nullable chart models default to null, so each caller passes only the pair its content
 * needs; for example, Velocity needs the velocity and acceleration models. For Orientation,
 * displayedValuesTop must not be empty, because that branch reads first() and last(), which throw
 * NoSuchElementException on an empty list. A null displayedValuesBottom drops the third row and
 * its divider entirely.
 */
@Composable
private fun GraphCard(
    content: GraphCardContent,
    size: GraphCardSize,
    velocityLineChartDataModel: LineChartDataModel? = null,
    accelerationLineChartDataModel: LineChartDataModel? = null,
    frontalLineChartDataModel: LineChartDataModel? = null,
    sagittalLineChartDataModel: LineChartDataModel? = null,
    rotationLineChartDataModel: LineChartDataModel? = null,
    inclinationLineChartDataModel: LineChartDataModel? = null,
    forceLineChartDataModel: LineChartDataModel? = null,
    powerLineChartDataModel: LineChartDataModel? = null,
    forceFlyWheelLineChartDataModel: LineChartDataModel? = null,
    velocityFlyWheelLineChartDataModel: LineChartDataModel? = null,
    displayedValuesTop: List<ValueUnit>,
    displayedValuesBottom: List<ValueUnit>?,
    tappedPoint: LineChartData.Point,
    onPointTapped: (TappedPoint) -> Unit,
    isTablet: Boolean,
    modifier: Modifier = Modifier
) {
    // The outer column pads start, top and bottom but not end, so children reach the card's right
    // edge unless they add their own end padding, as the title does.
    VMP_Card(modifier) {
        Column(
            modifier = Modifier.padding(start = paddingXL, top = paddingM, bottom = paddingM),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // title
            Text(
                modifier = Modifier.padding(end = paddingXL),
                text = when(content) {
                    // This when is used as an expression, so it must cover every GraphCardContent
                    // value; a new content value needs a title here before the code compiles.
                    GraphCardContent.Velocity -> "Velocity curve"
                    GraphCardContent.ForceAndPower -> "Force and Power"
                    GraphCardContent.TowD -> "2D Bar Path"
                    GraphCardContent.Orientation -> "Bar Orientation"
                    GraphCardContent.VelocityAndForce -> "Velocity and Force"
                                },
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                color = MaterialTheme.colors.primary
            )

            // 1st row
            if(content == GraphCardContent.Orientation) {
                // Orientation shows exactly two headline slots instead of iterating the list:
                // rotation from the first item and inclination from the last, each with its own
                // icon. Both slots are weighted 1f / displayedValuesTop.size, so with two values
                // each takes half the width. With one value, first() and last() are the same item,
                // so it is shown twice and the two slots still split the row equally.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // For example, a Small card on a tablet uses IconSize.S.sizeTablet, while any
                    // other size on a phone uses IconSize.M.sizePhone.
                    val iconSize = if(size == GraphCardSize.Small) {
                        if(isTablet) IconSize.S.sizeTablet else IconSize.S.sizePhone
                    } else {
                        if(isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone
                    }
                    // rotation
                    Row(
                        modifier = Modifier.weight(1f / displayedValuesTop.size),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // requiredSize keeps the icon at iconSize even when the row's incoming
                        // constraints are tighter.
                        Icon(
                            modifier = Modifier.requiredSize(iconSize),
                            imageVector = Icons.Rounded.SwapVert,
                            contentDescription = "RotationIcon"
                        )
                        // Small cards show the value in medium-weight body1; every other size uses
                        // h3, matching the inclination slot below.
                        ValueWithUnitListItem(
                            value = displayedValuesTop.first().value,
                            unit = displayedValuesTop.first().unit.key,
                            valueStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                        )
                    }

                    // inclination
                    Row(
                        modifier = Modifier.weight(1f / displayedValuesTop.size),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(
                            modifier = Modifier.requiredSize(iconSize),
                            imageVector = Icons.Rounded.Autorenew,
                            contentDescription = "InclinationIcon"
                        )
                        // last() reads the final item, so any items between the first and the last
                        // are never shown in this branch.
                        ValueWithUnitListItem(
                            value = displayedValuesTop.last().value,
                            unit = displayedValuesTop.last().unit.key,
                            valueStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                        )
                    }
                }
            } else {
                // Every other content renders one equally weighted slot per value; for example,
                // three values get a third of the row width each.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    displayedValuesTop.forEachIndexed { index, valueUnit ->
                        Row(
                            modifier = Modifier.weight(1f / displayedValuesTop.size),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // For TowD, the first value gets the frontal image and the second gets
                            // the sagittal one; a third or later value gets no image. The image is
                            // 20.dp on Small cards and 30.dp otherwise, with paddingS before the
                            // value.
                            if(content == GraphCardContent.TowD && index == 0) {
                                Image(
                                    modifier = Modifier.padding(end = paddingS)
                                        .size(if(size == GraphCardSize.Small) 20.dp else 30.dp),
                                    painter = painterResource(id = R.drawable.frontal),
                                    contentDescription = "Frontal"
                                )
                            }
                            if(content == GraphCardContent.TowD && index == 1) {
                                Image(
                                    modifier = Modifier.padding(end = paddingS)
                                        .size(if(size == GraphCardSize.Small) 20.dp else 30.dp),
                                    painter = painterResource(id = R.drawable.sagittal),
                                    contentDescription = "Sagittal"
                                )
                            }
                            // TowD values are shown as the prefix, a space, then the value; for
                            // example, prefix "A" and value "5" give "A 5". Other contents show
                            // the value alone.
                            ValueWithUnitListItem(
                                value = if(content == GraphCardContent.TowD) valueUnit.prefix + " " + valueUnit.value else valueUnit.value,
                                unit = valueUnit.unit.key,
                                valueStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                            )
                        }
                    }
                }
            }

            // The divider is drawn for every content, separating the headline values from the
            // chart.
            VMP_Divider(modifier = Modifier.padding(vertical = paddingS))

            // 2nd row - graph
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The chart column has weight 1f in the card's column, so it fills whatever height
                // remains after the title, the values and the dividers. Each content draws its
                // chart only when both of its models are non-null; if either is missing, the area
                // stays empty and no error is raised.
                when (content) {
                    GraphCardContent.Velocity -> {
                        if(velocityLineChartDataModel != null && accelerationLineChartDataModel != null) {
                            // Every chart gets the same tappedPoint, and a lambda that forwards
                            // each tap unchanged to onPointTapped, so the highlighted point comes
                            // only from the caller.
                            VelocityChartContent(
                                velocityLineChartDataModel,
                                accelerationLineChartDataModel,
                                tappedPoint,
                                { onPointTapped(it) }
                            )
                        }
                    }
                    GraphCardContent.ForceAndPower -> {
                        if (forceLineChartDataModel != null && powerLineChartDataModel != null) {
                            ForceAndPowerChartContent(
                                forceLineChartDataModel,
                                powerLineChartDataModel,
                                tappedPoint,
                                { onPointTapped(it) }
                            )
                        }
                    }
                    GraphCardContent.TowD -> {
                        if (frontalLineChartDataModel != null && sagittalLineChartDataModel != null) {
                            FrontalAndSagittalLineChartContent(
                                frontalLineChartDataModel,
                                sagittalLineChartDataModel,
                                tappedPoint,
                                { onPointTapped(it) }
                            )
                        }
                    }
                    GraphCardContent.Orientation -> {
                        if (rotationLineChartDataModel != null && inclinationLineChartDataModel != null) {
                            OrientationLineChartContent(
                                rotationLineChartDataModel,
                                inclinationLineChartDataModel,
                                tappedPoint,
                                { onPointTapped(it) }
                            )
                        }
                    }
                    GraphCardContent.VelocityAndForce -> {
                        if (forceFlyWheelLineChartDataModel != null && velocityFlyWheelLineChartDataModel != null) {
                            // The velocity model is passed first and the force model second, which
                            // is the reverse of their order in GraphCard's parameter list.
                            FlyWheelVelocityAndForceChartContent(
                                velocityFlyWheelLineChartDataModel,
                                forceFlyWheelLineChartDataModel,
                                tappedPoint,
                                { onPointTapped(it) }
                            )
                        }
                    }
                }
            }

            // 3rd row (optional)
            displayedValuesBottom?.let {
                // This divider sits inside let, so it appears only when displayedValuesBottom is
                // non-null; an empty list still draws the divider above an empty row.
                VMP_Divider(modifier = Modifier.padding(vertical = paddingS))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Bottom values are not weighted; each takes its natural width plus paddingS
                    // at its end, in normal-weight body2 with the secondary color.
                    it.forEach {
                        ValueWithUnitListItem(
                            value = it.value,
                            modifier = Modifier.padding(end = paddingS),
                            unit = it.unit.key,
                            valueStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
            }
        }
    }
}
