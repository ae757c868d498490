/*
 * Draws the app's full-width, flat Material buttons in four colour variants: primary, secondary,
 * tertiary and delete. Each public variant only builds a ButtonColors set from theme colours and
 * forwards its arguments to the private Enode_Button, which does all the layout and click
 * handling. Every click goes through MultipleEventsCutter.processEvent before the caller's onClick
 * can run. The button body is chosen in order: custom content if given, else a spinner while
 * processing, else an optional icon followed by the title. Callers must always pass isTablet,
 * which picks the phone or tablet icon size.
 */
package com.example.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.buttonBackgroundDisabled
import com.example.ui.theming.buttonContentDisabled
import com.example.ui.theming.buttonPrimaryBackground
import com.example.ui.theming.buttonPrimaryContent
import com.example.ui.theming.buttonSecondaryBackground
import com.example.ui.theming.buttonSecondaryContent
import com.example.ui.theming.buttonTertiaryBackground
import com.example.ui.theming.buttonTertiaryContent
import com.example.ui.theming.negative
import com.example.ui.theming.paddingS
import com.welvovel.features.common.utils.MultipleEventsCutter

/**
 * Primary button used in the UI.
 *
 * @param onClick Callback of click action.
 * @param modifier Modifier to be applied.
 * @param title Text to be displayed in the button.
 * @param enabled Whether to enable or disable the button.
 * @param processing Whether to show or hide the processing state.
 * @param textStyle Text style to be used in the button.
 * @param icon Icon to be displayed in the button.
 * @param content Content to be displayed in the button.
 */
@Composable
fun Enode_PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = true,
    processing: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.button,
    icon: ImageVector? = null,
    isTablet: Boolean,
    content: @Composable() (() -> Unit)? = null,
) {
    // The wrapper lambda is remembered per onClick instance, so recompositions with the same
    // callback pass the same lambda down. A new callback instance yields a new wrapper. Enabled
    // and disabled colours both come from the theme's primary and shared disabled colour slots.
    Enode_Button(
        onClick = remember(onClick) { { onClick() } },
        modifier = modifier,
        title = title,
        enabled = enabled,
        processing = processing,
        textStyle = textStyle,
        icon = icon,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.buttonPrimaryBackground,
            contentColor = MaterialTheme.colors.buttonPrimaryContent,
            disabledBackgroundColor = MaterialTheme.colors.buttonBackgroundDisabled,
            disabledContentColor = MaterialTheme.colors.buttonContentDisabled,
        ),
        isTablet = isTablet,
        content = content,
    )
}

/**
 * Secondary button used in the UI.
 *
 * @param onClick Callback of click action.
 * @param modifier Modifier to be applied.
 * @param title Text to be displayed in the button.
 * @param enabled Whether to enable or disable the button.
 * @param processing Whether to show or hide the processing state.
 * @param textStyle Text style to be used in the button.
 * @param icon Icon to be displayed in the button.
 * @param painter Painter to be displayed in the button.
 * @param content Content to be displayed in the button.
 */
@Composable
fun Enode_SecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = true,
    processing: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.button,
    icon: ImageVector? = null,
    painter: Painter? = null,
    isTablet: Boolean,
    content: @Composable() (() -> Unit)? = null,
) {
    // Only the secondary variant accepts and forwards a painter, so it is the only public way to
    // show a painter icon. The other variants leave painter at its null default.
    Enode_Button(
        onClick = remember(onClick) { { onClick() } },
        modifier = modifier,
        title = title,
        enabled = enabled,
        processing = processing,
        textStyle = textStyle,
        icon = icon,
        painter = painter,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.buttonSecondaryBackground,
            contentColor = MaterialTheme.colors.buttonSecondaryContent,
            disabledBackgroundColor = MaterialTheme.colors.buttonBackgroundDisabled,
            disabledContentColor = MaterialTheme.colors.buttonContentDisabled,
        ),
        isTablet = isTablet,
        content = content,
    )
}

/**
 * Tertiary button used in the UI.
 *
 * @param onClick Callback of click action.
 * @param modifier Modifier to be applied.
 * @param title Text to be displayed in the button.
 * @param enabled Whether to enable or disable the button.
 * @param processing Whether to show or hide the processing state.
 * @param textStyle Text style to be used in the button.
 * @param icon Icon to be displayed in the button.
 * @param content Content to be displayed in the button.
 */
@Composable
fun Enode_TertiaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = true,
    processing: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.button,
    icon: ImageVector? = null,
    isTablet: Boolean,
    content: @Composable() (() -> Unit)? = null,
) {
    // Same forwarding as the primary variant. Only the enabled background and content colours
    // differ, taken from the tertiary theme slots, while the disabled colours are the shared ones.
    Enode_Button(
        onClick = remember(onClick) { { onClick() } },
        modifier = modifier,
        title = title,
        enabled = enabled,
        processing = processing,
        textStyle = textStyle,
        icon = icon,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.buttonTertiaryBackground,
            contentColor = MaterialTheme.colors.buttonTertiaryContent,
            disabledBackgroundColor = MaterialTheme.colors.buttonBackgroundDisabled,
            disabledContentColor = MaterialTheme.colors.buttonContentDisabled,
        ),
        isTablet = isTablet,
        content = content,
    )
}

/**
 * Delete button used in the UI.
 *
 * @param onClick Callback of click action.
 * @param modifier Modifier to be applied.
 * @param title Text to be displayed in the button.
 * @param enabled Whether to enable or disable the button.
 * @param processing Whether to show or hide the processing state.
 * @param textStyle Text style to be used in the button.
 * @param icon Icon to be displayed in the button.
 * @param content Content to be displayed in the button.
 */
@Composable
fun Enode_DeleteButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = true,
    processing: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.button,
    icon: ImageVector? = null,
    isTablet: Boolean,
    content: @Composable() (() -> Unit)? = null,
) {
    // The theme's negative colour is read once here and used as the full-strength content colour
    // below.
    val negative = MaterialTheme.colors.negative

    // The background is the negative colour at 25% alpha behind full-strength negative content.
    // For example, an opaque red becomes a light red tint behind red text. No disabled colours are
    // passed, so a disabled delete button uses ButtonDefaults' own disabled colours, not the
    // theme's buttonBackgroundDisabled and buttonContentDisabled.
    Enode_Button(
        onClick = remember(onClick) { { onClick() } },
        modifier = modifier,
        title = title,
        enabled = enabled,
        processing = processing,
        textStyle = textStyle,
        icon = icon,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.negative.copy(alpha = 0.25f),
            contentColor = negative,
        ),
        isTablet = isTablet,
        content = content,
    )
}

/**
 * General button that can be configured accordingly where [Enode_PrimaryButton],
 * [Enode_SecondaryButton], [Enode_TertiaryButton], and [Enode_DeleteButton]
 * are the use cases of this button.
 *
 * @param onClick Callback of click action.
 * @param modifier Modifier to be applied.
 * @param title Text to be displayed in the button.
 * @param enabled Whether to enable or disable the button.
 * @param processing Whether to show or hide the processing state.
 * @param textStyle Text style to be used in the button.
 * @param icon Icon to be displayed in the button.
 * @param painter Painter to be displayed in the button.
 * @param colors Colors to be used in the button.
 * @param content Content to be displayed in the button.
 */
@Composable
private fun Enode_Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = true,
    processing: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.button,
    icon: ImageVector? = null,
    painter: Painter? = null,
    colors: ButtonColors,
    isTablet: Boolean,
    content: @Composable() (() -> Unit)? = null,
) {
    // MultipleEventsCutter is referenced as a single shared value, not constructed per button. Any
    // state it keeps is therefore shared by every button built here, and remember only caches the
    // same reference across recompositions.
    val multipleEventsCutter = remember { MultipleEventsCutter }


    // Every interaction state gets zero elevation, so the button stays flat and never changes
    // shadow when pressed, focused, hovered or disabled.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        disabledElevation = 0.dp,
        focusedElevation = 0.dp,
        hoveredElevation = 0.dp,
    )
    // The shape comes from the theme's medium shape, so changing that theme slot reshapes every
    // button variant at once.
    val shape = MaterialTheme.shapes.medium

    // fillMaxWidth is chained after the caller's modifier. A width the caller sets there bounds
    // the fill, and without one the button spans its parent. The click is handed to processEvent
    // as a lambda, so whether onClick runs depends on that object. Only enabled blocks clicks.
    Button(
        onClick = { multipleEventsCutter.processEvent { onClick() } },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        colors = colors,
    ) {
        // Custom content replaces the whole default body. When content is given, title, icon,
        // painter and processing are all ignored, including the spinner.
        if (content != null) {
            content()
        } else {
            // The Row centres the icon, title or spinner both horizontally and vertically inside
            // the full-width button.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While processing, the spinner replaces both the icon and the title. The button
                // can still be tapped during this state unless the caller also sets enabled to
                // false.
                if (!processing) {
                    // The icon is padded on its end by paddingS. Its size is the M entry of
                    // IconSize, using the tablet or phone variant according to isTablet.
                    if (icon != null) {
                        Icon(
                            imageVector = icon,
                            contentDescription = "Additional Button Icon",
                            modifier =
                                Modifier
                                    .padding(end = paddingS)
                                    .size(
                                        if (isTablet) {
                                            // The tablet variant is used when isTablet is true.
                                            IconSize.M.sizeTablet
                                        } else {
                                            IconSize.M.sizePhone
                                        },
                                    ),
                        )
                    }
                    // The painter is drawn only when no ImageVector icon is given. If both are
                    // supplied, only the ImageVector appears.
                    if (icon == null && painter != null) {
                        Icon(
                            painter = painter,
                            contentDescription = "Additional Button Icon",
                            modifier =
                                Modifier
                                    .padding(end = paddingS)
                                    .size(
                                        if (isTablet) {
                                            IconSize.M.sizeTablet
                                        } else {
                                            IconSize.M.sizePhone
                                        },
                                    ),
                        )
                    }
                    // The title is always composed when not processing, even if it is the empty
                    // default. Its start padding of paddingS is therefore applied even with no
                    // icon, which shifts the centred text slightly toward the end.
                    Text(text = title, style = textStyle, modifier = Modifier.padding(start = paddingS))
                } else {
                    // requiredSize forces the spinner to 28dp even if the button's content area
                    // offers less or more room. The thin 2dp stroke is also fixed here rather than
                    // taken from the theme.
                    CircularProgressIndicator(
                        modifier = Modifier.requiredSize(28.dp),
                        strokeWidth = 2.dp,
                    )
                }
            }
        }
    }
}
