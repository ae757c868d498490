package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.data.Coloring
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.ValueWithUnitListItem
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.features.common.data.ValueUnit

/**
 * Shows a single value as a small rounded card sized to its text; the default colors and text
 * style are read from MaterialTheme, so the call must happen inside a theme.
 */
@Composable
fun ValueListItem(
	value: String,
	modifier: Modifier = Modifier,
	colors: Coloring = Coloring(
		backgroundColor = MaterialTheme.colors.primary,
		contentColor = MaterialTheme.colors.highlightSecondary,
	),
	textStyle: TextStyle = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
	shape: Shape = RoundedCornerShape(25),
	onClick: (() -> Unit)? = null,
) {
	// The clip and click handler are added only when onClick is given, so a non-clickable item
	// keeps no click target; clipping to the same shape keeps the touch area inside the rounded
	// card outline.
	VMP_Card(
		modifier = modifier.wrapContentSize().then(
			if (onClick == null) Modifier else Modifier.clip(shape).noRippleClickable(onClick)
		),
		backgroundColor = colors.backgroundColor,
		shape = shape,
		content = {
			Text(
				text = value,
				modifier = Modifier.padding(horizontal = paddingM, vertical = 1.dp),
				color = colors.contentColor,
				style = textStyle,
			)
		},
	)
}

/**
 * Lays out one value-with-unit entry per normative of the block in a single row, in collection
 * order; an empty collection yields an empty row.
 */
@Composable
fun BlockInformationListItem(
	workoutBlock: WorkoutBlock,
	textStyle: TextStyle,
	modifier: Modifier = Modifier,
	getOutputValueAndUnitForNormative: (Normative) -> ValueUnit,
) {
	Row(
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.Top,
		modifier = modifier.wrapContentSize(),
	) {
		(workoutBlock.normativa).forEach {
			// The !! throws NullPointerException if the normativa collection holds a null entry,
			// so every entry must be non-null before this list item is composed.
			val valueUnit = getOutputValueAndUnitForNormative(it!!)
			ValueWithUnitListItem(
				value = valueUnit.value,
				unit = valueUnit.unit.key,
				modifier = Modifier.padding(end = paddingXL),
				textStyle = textStyle,
				color = MaterialTheme.colors.primary,
			)
		}
	}
}
