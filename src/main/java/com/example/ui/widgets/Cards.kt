/*
 * Builds two card widgets: a flat Material card that can paint a gradient and sends clicks through
 * MultipleEventsCutter, and a titled section that stacks a header row, such a card, extra content
 * and a description. InfoSpace draws its body with VMP_Card, so a change to that card's styling
 * shows in every section. The title, action label and description strings come from InfoSpaceData,
 * and an empty string hides the part it feeds.
 */
package com.example.ui.widgets

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.theming.cardBackground
import com.example.ui.theming.tint
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.welvovel.features.common.utils.MultipleEventsCutter
import java.util.Locale

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VMP_Card(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.cardBackground,
    gradient: Brush? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    onClick: (() -> Unit)? = null,
    clickableEnabled: Boolean = true,
    clickableIndication: Indication? = LocalIndication.current,
    content: @Composable () -> Unit,
) {
    // With a gradient, the card's own color becomes transparent (next line), so the solid color
    // does not cover the gradient drawn in the card's shape.
    val finalModifier = if (gradient != null) modifier.background(gradient, shape) else modifier
    val actualColor = if (gradient != null) Color.Transparent else color
    // With no onClick, the non-clickable Card overload is used, so clickableEnabled only has an
    // effect when a click handler is given.
    if (onClick == null) {
        Card(
            modifier = finalModifier,
            shape = shape,
            backgroundColor = actualColor,
            elevation = 0.dp,
        ) {
            content()
        }
    } else {
        // Drops clicks that arrive in quick succession
        val safeClickListener = remember { MultipleEventsCutter }
        // Elevation is 0.dp in both branches, so the card is flat and shows only its color or
        // gradient.
        // Material's clickable Card takes no indication, so the click goes on the modifier.
        Card(
            modifier = finalModifier.clip(shape).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = clickableIndication,
                enabled = clickableEnabled,
                onClick = { safeClickListener.processEvent { onClick() } }
            ),
            shape = shape,
            backgroundColor = actualColor,
            elevation = 0.dp,
        ) {
            content()
        }
    }
}

/**
 * A full-width VMP_Card whose content is inset by paddingXL; containerModifier places the card.
 */
@Composable
fun VMP_Card_Y2L_72g(
    containerModifier: Modifier = Modifier,
    innerContent: @Composable () -> Unit,
) {
    VMP_Card(modifier = containerModifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(paddingXL)) {
            innerContent()
        }
    }
}

@Composable
fun InfoSpace(
    data: InfoSpaceData,
    modifier: Modifier = Modifier,
    action: (() -> Unit)? = null,
    additionalContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .padding(bottom = paddingXL * 1.5f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header row appears only if there is a title or a usable action; an action label with
        // a null callback counts as absent. For example, an empty title with action text "SEE ALL"
        // and action = null renders no row.
        if (data.title.isNotEmpty() || (data.action.isNotEmpty() && action != null)) {
            // SpaceBetween puts the title at the start and the action at the end when both are
            // shown.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingM),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (data.title.isNotEmpty()) {
                    Text(
                        text = data.title.uppercase(),
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.caption
                    )
                }
                if (data.action.isNotEmpty() && action != null) {
                    Text(
                        text = data.action.uppercase(),
                        // Clickable without ripple indication
                        modifier = Modifier.composed {
                            // composed is used because remember runs inside the modifier, giving
                            // each text its own interaction source across recompositions.
                            clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { action() }
                        },
                        color = MaterialTheme.colors.tint,
                        style = MaterialTheme.typography.caption,
                        textAlign = TextAlign.End
                    )
                }
            }
        }
        // The card gets paddingS below it only when a description follows; otherwise it gets 0.dp,
        // so the section's outer bottom padding alone sets the gap.
        VMP_Card(modifier = Modifier.padding(bottom = if (data.description.isNotEmpty()) paddingS else 0.dp)) {
            content()
        }
        // Extra content sits between the card and the description, so the description always comes
        // last.
        additionalContent?.invoke()
        // The description is inset by paddingXL on both sides, unlike the header and the card,
        // which use the full width.
        if (data.description.isNotEmpty()) {
            Text(
                text = data.description,
                modifier = Modifier.padding(horizontal = paddingXL),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}
