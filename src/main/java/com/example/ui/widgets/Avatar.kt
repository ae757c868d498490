/*
 * Draws a round user avatar that shows the given bitmap cropped to a circle, or, when there is no
 * bitmap, the initials made from the name. The size comes from the AvatarSize value, choosing its
 * tablet or phone dimension. A border marks the selected state, and the avatar is clickable only
 * when a click handler is passed.
 */
package com.example.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theming.cardBackground
import com.example.ui.theming.orange100
import com.example.ui.theming.userProfileBackground
import com.welvovel.resources.common.createInitials

@Composable
fun Avatar(
    name: String,
    size: AvatarSize,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    imageBitmap: ImageBitmap? = null,
    onClick: (() -> Unit)? = null,
    color: Color = MaterialTheme.colors.userProfileBackground,
    borderColor: Color = MaterialTheme.colors.cardBackground,
    selected: Boolean = false,
) {

    // Modifier order sets the layers: the fixed size comes first, then a 1dp circular border
    // (orange100 when selected), then a 2dp inset, then the fill. This leaves a gap between the
    // ring and the coloured disc. requiredSize keeps that size even if the parent's constraints
    // differ.
    Box(
        modifier =
        modifier
            .requiredSize(if (isTablet) size.sizeTablet else size.sizePhone)
            .border(1.dp, color = if (selected) orange100 else borderColor, CircleShape)
            .padding(2.dp)
            .background(color = color, shape = CircleShape)
            .then(
                onClick?.let {
                    // Clipping before clickable keeps the press indication inside the circle; a
                    // null onClick adds an empty Modifier, so there is no click handling at all.
                    Modifier
                        .clip(CircleShape)
                        .clickable(onClick = {
                            onClick()
                        })
                }
                    ?: Modifier
            ),
    ) {
        // The bitmap always takes priority, and the name is used only when imageBitmap is null.
        if (imageBitmap != null) {
            // Crop scales the image to cover the whole circle and trims the overflow instead of
            // leaving empty bands.
            Image(
                bitmap = imageBitmap,
                contentDescription = "User image",
                modifier =
                Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
        } else {
            val initials = name.createInitials()
            Text(
                initials,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.primary,
                style =
                when (size) {
                    // The text style follows the avatar size, and any size other than the three
                    // listed cases falls back to h3.
                    AvatarSize.XSmall -> MaterialTheme.typography.caption
                    AvatarSize.Small -> {
                        MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
                    }

                    AvatarSize.Medium -> MaterialTheme.typography.h4
                    else -> MaterialTheme.typography.h3
                }
            )
        }
    }
}
