/*
 * Named function object that relays each tapped chart point, unchanged, to the callback it was
 * built with.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint

internal class TechniquePointTapHandler(
	private val onPointTapped: (TappedPoint) -> Unit,
) : Function1<TappedPoint, Unit> {
	override fun invoke(tappedPoint: TappedPoint) {
		onPointTapped(
			tappedPoint
		)
	}

}
