/*
 * Clips the modifier chain it receives to a circle by appending the circular clip after the
 * existing modifiers.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

private object RepVerticalVisualListItemModifier : Function1<Modifier, Modifier> {
	override fun invoke(modifier: Modifier): Modifier {
		return modifier.clip(CircleShape)
	}
}
