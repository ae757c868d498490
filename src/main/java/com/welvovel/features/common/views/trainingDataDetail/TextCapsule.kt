/*
 * Small pieces of the technique set cards: the capsule that labels a set or a rep, the text
 * styles and colours of the cards, and whether a set carries a load.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.tint
import com.example.ui.theming.truegray500
import com.example.ui.theming.truegray700
import com.welvovel.database.entities.WorkoutSessionSet

/** Sizes of a capsule: the icon size and the padding around the text. */
enum class TextCapsuleSize(val iconSize: IconSize, val horizontalPadding: Dp, val verticalPadding: Dp) {
    SMALL(IconSize.XS, 8.dp, 2.dp)
}

val Primary500: Color = truegray500
val Primary700: Color = truegray700

/** Text style of the small texts on a set card. */
val styleS: TextStyle
    @Composable get() = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)

/** Text style of the options menu title. */
val bodyOutline: TextStyle
    @Composable get() = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)

/** A set counts as weighted when it carries a load. */
fun WorkoutSessionSet.isWeighted(): Boolean = load > 0.0

/**
 * Text with an optional leading icon on a filled shape; a selected capsule takes the tint colour.
 */
@Composable
fun IconTextCapsule(
    text: String,
    icon: ImageVector? = null,
    isSelected: Boolean = false,
    size: TextCapsuleSize,
    shape: Shape = MaterialTheme.shapes.medium,
    isTablet: Boolean
) {
    val background = if (isSelected) MaterialTheme.colors.tint else MaterialTheme.colors.surface
    val content = if (isSelected) Color.White else MaterialTheme.colors.primary
    Row(
        modifier = Modifier
            .background(background, shape)
            .padding(horizontal = size.horizontalPadding, vertical = size.verticalPadding),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.requiredSize(if (isTablet) size.iconSize.sizeTablet else size.iconSize.sizePhone),
                tint = content
            )
        }
        Text(text = text, color = content, style = MaterialTheme.typography.body2)
    }
}
