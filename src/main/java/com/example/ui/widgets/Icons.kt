/*
 * Compose icon helpers that take their sizes from IconSize through the isTablet flag, and their
 * tints from passed colors or the theme. VMP_Icon places a circular background box and an icon in
 * the center of an outer box. It scales both from the same base size, so click state, background
 * visibility and shrinkIcon decide whether the circle frames the icon or stays hidden behind it.
 * When onClick is given, the outer box is clipped to a circle and made clickable, and taps pass
 * through the shared cutter.
 */
package com.example.ui.widgets

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.orange100
import com.example.ui.theming.tint
import com.welvovel.features.common.utils.MultipleEventsCutter

/**
 * Always uses the medium IconSize entry, picking its tablet or phone value.
 */
@Composable
fun NavigationIcon(modifier: Modifier = Modifier, isTablet: Boolean, color: Color = orange100) {
    Icon(
        imageVector = Icons.Rounded.KeyboardArrowRight,
        contentDescription = "Navigation Arrow",
        modifier = modifier.size(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
        tint = color
    )
}

@Composable
fun VMP_Icon(
    icon: ImageVector, size: IconSize, isTablet: Boolean,
    colors: Coloring,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    isBackgroundVisible: Boolean = false,
    isBorderVisible: Boolean = false,
    shrinkIcon: Boolean = true,
    indication: Indication = LocalIndication.current
) {

    // Refers to one shared object by name, so every VMP_Icon sends its clicks to the same cutter.
    val cutter = remember { MultipleEventsCutter }
    // Clicks are routed through the cutter so rapid repeated taps are dropped
    val mModifier = if (onClick != null) Modifier
        .clip(
            CircleShape
        )
        .clickable(indication = indication,
            interactionSource = remember { MutableInteractionSource() },
            onClick = { cutter.processEvent { onClick.invoke() } })
    else Modifier

    // The border is applied to the inner background circle, not to the clickable outer box.
    val borderModifier = if (isBorderVisible) Modifier.border(
        1.dp, MaterialTheme.colors.primary, CircleShape
    ) else Modifier
    Box(contentAlignment = Alignment.TopStart,
        modifier = modifier
            .wrapContentSize()
            .then(mModifier)
    ) {
        // With a 24.dp base, clickable or background-visible gives 24.dp, or 33.6.dp when
        // shrinkIcon is false. Otherwise it gives 15.84.dp, which is smaller than the icon, so the
        // circle sits hidden beneath it.
        Box(
            Modifier
                .requiredSize(
                    (if (isTablet) size.sizeTablet else size.sizePhone) * (if (onClick != null || (isBackgroundVisible)) {
                        if (shrinkIcon) 1f else 1.4f
                    } else {
                        0.66f
                    })
                )
                .background(color = colors.backgroundColor, CircleShape)
                .then(borderModifier)
                .align(Alignment.Center)
        )
        // With a 24.dp base, the icon stays 24.dp only when there is no onClick and either no
        // background or shrinkIcon is false. It shrinks to 15.84.dp when clickable or when a
        // background is shown with shrinkIcon true.
        Icon(
            icon,
            null,
            modifier = Modifier
                .requiredSize(
                    (if (isTablet) size.sizeTablet else size.sizePhone) * (if (onClick == null && (!isBackgroundVisible || !shrinkIcon)) 1f else 0.66f)
                )
                .align(Alignment.Center),
            tint = colors.contentColor
        )
    }
}

/**
 * requiredSize keeps the chosen tablet or phone size even when the parent offers less room.
 */
@Composable
fun RadioButtonIcon(
    selected: Boolean, modifier: Modifier = Modifier, size: IconSize = IconSize.M, isTablet: Boolean
) {
    Icon(
        imageVector = if (selected) Icons.Rounded.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
        contentDescription = "Checked State",
        modifier = modifier.requiredSize((if (isTablet) size.sizeTablet else size.sizePhone)),
        tint = MaterialTheme.colors.tint
    )
}
