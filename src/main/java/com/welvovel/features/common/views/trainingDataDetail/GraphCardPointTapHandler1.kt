/*
 * Wraps a tap callback in a named function object that forwards each tapped chart point,
 * unchanged, to that callback.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint

internal class GraphCardPointTapHandler1(
	private val onPointTapped: (TappedPoint) -> Unit,
) : Function1<TappedPoint, Unit> {
	override fun invoke(tappedPoint: TappedPoint) {
		onPointTapped(
			tappedPoint
		)
	}

}
