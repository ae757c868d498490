/*
 * Renders one large graph card for a given index of the Technique list, passing it every chart
 * model from the selected rep's visual data. Each of those models is null when no rep is selected.
 * The top value row is read from one of five shared mutable references, picked by the card's
 * content kind. Whatever those references hold when the card composes is what gets shown. The
 * bottom row is derived from the velocity chart model and the tapped point, and taps are forwarded
 * through a remembered handler.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theming.outerPadding
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData

import kotlin.jvm.internal.Ref

/**
 * Content of a single graph card item in the Technique screen's lazy list.
 */
internal class TechniqueGraphItem(
    private val items: List<GraphCardContent>,
    private val currentSelectedRepComplexData: RepComplexVisualData?,
    private val topDisplayVelocity: Ref.ObjectRef<List<ValueUnit>>,
    private val topDisplayTwoD: Ref.ObjectRef<List<ValueUnit>>,
    private val topDisplayOrientation: Ref.ObjectRef<List<ValueUnit>>,
    private val topDisplayForce: Ref.ObjectRef<List<ValueUnit>>,
    private val topDisplayForceFlyWheel: Ref.ObjectRef<List<ValueUnit>>,
    private val tappedPoint: LineChartData.Point?,
    private val isTablet: Boolean,
    private val onPointTapped: (TappedPoint) -> Unit,
) {
    /**
     * The parameters match the shape of a lazy list item content lambda, so an instance can serve
     * as that content. The list's item count must equal items.size.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException rather than producing an empty
        // card.
        val content = items[index]
        // The card height is 500.dp on tablets and 300.dp otherwise, with outerPadding added below
        // it.
        GraphCard(
            content = content,
            size = GraphCardSize.Big,
            velocityLineChartDataModel = currentSelectedRepComplexData?.velocityLineChartDataModel,
            accelerationLineChartDataModel = currentSelectedRepComplexData?.accelerationLineChartDataModel,
            frontalLineChartDataModel = currentSelectedRepComplexData?.frontalLineChartDataModel,
            sagittalLineChartDataModel = currentSelectedRepComplexData?.sagittalLineChartDataModel,
            rotationLineChartDataModel = currentSelectedRepComplexData?.rotationLineChartDataModel,
            inclinationLineChartDataModel = currentSelectedRepComplexData?.inclinationLineChartDataModel,
            forceLineChartDataModel = currentSelectedRepComplexData?.forceLineChartDataModel,
            powerLineChartDataModel = currentSelectedRepComplexData?.powerLineChartDataModel,
            forceFlyWheelLineChartDataModel = currentSelectedRepComplexData?.forceFlyWheelLineChartDataModel,
            velocityFlyWheelLineChartDataModel = currentSelectedRepComplexData?.velocityFlyWheelLineChartDataModel,
            displayedValuesTop = when (content) {
                // This when has no else branch, so adding a new GraphCardContent value will not
                // compile until a reference is mapped to it here.
                GraphCardContent.Velocity -> topDisplayVelocity.element
                GraphCardContent.TowD -> topDisplayTwoD.element
                GraphCardContent.Orientation -> topDisplayOrientation.element
                // ForceAndPower reads the plain force reference, while VelocityAndForce below
                // reads the flywheel force reference.
                GraphCardContent.ForceAndPower -> topDisplayForce.element
                GraphCardContent.VelocityAndForce -> topDisplayForceFlyWheel.element
            },
            displayedValuesBottom = displayedBottomValues(
                content,
                currentSelectedRepComplexData?.velocityLineChartDataModel,
                tappedPoint,
            ),
            tappedPoint = tappedPoint,
            onPointTapped = remember(onPointTapped) { TechniqueItemPointTapHandler(onPointTapped) },
            isTablet = isTablet,
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isTablet) 500.dp else 300.dp)
                .padding(bottom = outerPadding),
        )
    }
}
