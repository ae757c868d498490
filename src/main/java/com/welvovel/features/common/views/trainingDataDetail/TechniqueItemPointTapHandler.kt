/*
 * Wraps a chart tap callback so each tapped point reaches it unchanged through a named function
 * object.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint

internal class TechniqueItemPointTapHandler(
	private val onPointTapped: (TappedPoint) -> Unit,
) : Function1<TappedPoint, Unit> {
	override fun invoke(tappedPoint: TappedPoint) {
		onPointTapped(
			tappedPoint
		)
	}

}
