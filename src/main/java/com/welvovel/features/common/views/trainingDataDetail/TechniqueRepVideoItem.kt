/*
 * Renders a rep's video as one lazy-list item: a full-width, square player with medium rounded
 * corners that overlays the selected rep's velocity chart and reports point and video taps. All
 * state is fixed at construction. Point taps pass through a remembered TechniquePointTapHandler,
 * while video taps go straight to the given callback.
 */
package com.welvovel.features.common.views.trainingDataDetail

import android.net.Uri
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.views.camera.RepVideoFileDescription
import com.welvovel.features.common.views.camera.VideoPlayer
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint

private class TechniqueRepVideoItem(
	private val repVideoFileDescription: RepVideoFileDescription?,
	private val currentSelectedRepComplexData: RepComplexVisualData?,
	private val onPointTapped: (TappedPoint) -> Unit,
	private val onVideoTapped: (Long, Long) -> Unit,
	private val videoPositionInMilliseconds: Long?,
	private val repVideoFileUri: Uri?,
	private val blockVideoPointTapping: Boolean,
	private val lastVideoSeekTimeInMillis: Long,
) : @Composable (LazyItemScope) -> Unit {
	@Composable
	override fun invoke(itemScope: LazyItemScope) {
		// With a null description the item emits nothing, so no placeholder takes up space.
		repVideoFileDescription?.let {
			VideoPlayer(
				modifier = Modifier
					.fillMaxWidth()
					.aspectRatio(1f)
					.clip(shape = MaterialTheme.shapes.medium),
				velocityLineChartDataModel = currentSelectedRepComplexData?.velocityLineChartDataModel,
				onPointTapped = remember(onPointTapped) {
					TechniquePointTapHandler(onPointTapped)
				},
				onVideoTapped = onVideoTapped,
				videoPositionInMilliseconds = videoPositionInMilliseconds,
				repVideoFileDescription = it,
				repVideoFileUri = repVideoFileUri,
				blockVideoPointTapping = blockVideoPointTapping,
				lastVideoSeekTimeInMillis = lastVideoSeekTimeInMillis
			)
		}
	}
}
