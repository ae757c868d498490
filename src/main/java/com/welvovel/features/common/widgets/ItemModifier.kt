package com.welvovel.features.common.widgets

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import com.example.ui.theming.surfaceVariant
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.views.trainingDataDetail.PerformanceAndTechniqueViewModel

/**
 * Styles one rep row of a set card: behind the row a bar fills the share of the rep's value for
 * metric against maxValueBasedOnMetric (none when the maximum is 0). An invalid rep's bar is
 * drawn at half opacity.
 */
@Composable
fun itemModifier(
    metric: VmpMetric,
    set: WorkoutSessionSet,
    rep: WorkoutSessionRep,
    maxValueBasedOnMetric: Float,
    sets: List<WorkoutSessionSet>,
    item: PerformanceAndTechniqueViewModel.SelectedSessionItem
): Modifier {
    val fraction = if (maxValueBasedOnMetric == 0f) 0f
    else (getPropertyByMetric(rep, metric) / maxValueBasedOnMetric).toFloat().coerceIn(0f, 1f)
    val color = MaterialTheme.colors.surfaceVariant.copy(alpha = if (rep.isValid) 1f else 0.5f)
    return Modifier
        .clip(MaterialTheme.shapes.small)
        .drawBehind {
            drawRect(color = color, size = Size(size.width * fraction, size.height))
        }
}
