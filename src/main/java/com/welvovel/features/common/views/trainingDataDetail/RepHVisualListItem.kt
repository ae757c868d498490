/*
 * A rep card of the horizontal rep grid and what colours it: the velocity loss bands and their
 * border colours.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.example.ui.theming.green100
import com.example.ui.theming.limeGreen100
import com.example.ui.theming.orange100
import com.example.ui.theming.paddingM
import com.example.ui.theming.surfaceVariant
import com.example.ui.theming.truegray400
import com.example.ui.theming.yellow100
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

/** Ways a rep grid is shown. */
enum class ModeType

/** Velocity loss bands of a rep against the set's best rep, in percent. */
enum class VelocityLoss(val percentage: Double) {
    Ten(10.0), Twenty(20.0), Thirty(30.0), Forty(40.0), Fifty(50.0)
}

/** Border colour of a velocity loss band, from green (little loss) to orange; grey for none. */
fun velocityLossBorderColor(velocityLoss: VelocityLoss?): Color = when (velocityLoss) {
    VelocityLoss.Ten -> green100
    VelocityLoss.Twenty -> limeGreen100
    VelocityLoss.Thirty -> yellow100
    VelocityLoss.Forty -> orange100.copy(alpha = 0.6f)
    VelocityLoss.Fifty -> orange100
    null -> truegray400
}

/**
 * One rep as a card of the horizontal grid: the chart of a chart metric (with visual data) or
 * the rep's bar. A click toggles the selection, a long click is reported; showVelocityLossBorder
 * outlines the card in velocityColor.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RepHVisualListItem(
    rep: WorkoutSessionRep,
    repComplexVisualData: RepComplexVisualData?,
    metric: VmpMetric,
    maxValueBasedOnMetric: Float?,
    isValidForTrajectory: Boolean,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onSelectionChange: (Boolean) -> Unit,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    onLongClick: () -> Unit,
    showVelocityLossBorder: Boolean = false,
    velocityColor: Color? = null
) {
    val border = if (showVelocityLossBorder && velocityColor != null) {
        Modifier.border(2.dp, velocityColor, MaterialTheme.shapes.medium)
    } else Modifier
    VMP_Card(
        modifier = modifier
            .requiredHeight(150.dp)
            .padding(end = paddingM)
            .clip(MaterialTheme.shapes.medium)
            .then(border)
            .combinedClickable(
                role = Role.Button,
                onLongClick = onLongClick,
                onClick = { onSelectionChange(!isSelected) }
            ),
        color = if (isSelected) MaterialTheme.colors.surfaceVariant else MaterialTheme.colors.surface
    ) {
        if (metric.functions.contains(Function.Chart)) {
            if (repComplexVisualData != null) {
                RepComplexVisualContent(repComplexVisualData, metric, isValidForTrajectory)
            }
        } else {
            RepSimpleVerticalContent(rep, metric, maxValueBasedOnMetric, getUserOutputValueUnitForMetric)
        }
    }
}
