/*
 * Reusable Compose list rows that share one layout shell. BaseListItemLayout builds that shell: a
 * full-width row with a minimum height, optional tap and long-press handling, and a divider
 * beneath unless the row is last. TitleValueListItem, TextWithLeadingIconAndOptionalValueListItem,
 * SwitchListItem and ListSelectionListItem pass their own content into it.
 * TextWithDescriptionAndIconListItem builds its row and divider directly, with its own click
 * handling. ValueWithUnitListItem and StringShiftedToBaseline position text by baseline, and
 * BottomSpacer adds fixed blank space.
 */
package com.example.ui.widgets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.truegray300
import com.example.ui.theming.truegray700
import com.example.ui.theming.tint
import com.welvovel.features.common.utils.clickableSingle
import com.welvovel.features.common.utils.MultipleEventsCutter

/**
 * Arranges caller content in a horizontal row, followed by a divider. The caller's height wins
 * when given. Otherwise the minimum height comes from two flags: a two-line tablet row gets 68dp,
 * a two-line phone row 56dp, a one-line tablet row 56dp and a one-line phone row 44dp. The row can
 * grow taller than this when its content needs it. Click handling depends on which lambdas are
 * present: long-press and tap together, tap only, or none. In the long-press case, both callbacks
 * go through MultipleEventsCutter.processEvent. In the tap-only case, onClick is called directly.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BaseListItemLayout(
    last: Boolean,
    modifier: Modifier = Modifier,
    arrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    isTablet: Boolean,
    height: Dp? = null,
    secondLine: Boolean = false,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    rippleIndication: Indication = LocalIndication.current,
    paddingValues: PaddingValues = PaddingValues(
        start = com.example.ui.theming.paddingXL,
        end = com.example.ui.theming.paddingXL * 1.5f
    ),
    content: @Composable () -> Unit
) {

    val rowHeight = height ?: when (secondLine) {
        true -> if (isTablet) 68.dp else 56.dp
        false -> if (isTablet) 56.dp else 44.dp
    }

    // remember keeps the same MultipleEventsCutter reference across recompositions of this row.
    val multipleEventsCutter = remember { MultipleEventsCutter }

    // combinedClickable is used whenever onLongClick is set, even when onClick is null. In that
    // case a tap still shows the ripple but does nothing.
    val clickModifier = if (onLongClick != null) {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.combinedClickable(
            interactionSource = interactionSource,
            indication = rippleIndication,
            onLongClick = { multipleEventsCutter.processEvent { onLongClick() } },
            onClick = {
                if (onClick != null) multipleEventsCutter.processEvent { onClick() }
            }
        )
    } else {
        // With no long-press, a plain clickable is enough. Its interaction source is remembered so
        // the ripple state survives recomposition.
        if (onClick != null) {
            val interactionSource = remember { MutableInteractionSource() }
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = rippleIndication,
                onClick = { onClick() }
            )
        } else {
            // With no callbacks at all, the row adds no click handling and shows no ripple.
            Modifier
        }
    }

    Column {
        // The click modifier comes before the caller's modifier and before the padding. That way
        // the whole padded area responds to touch and shows the ripple, not just the inner
        // content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = rowHeight)
                .wrapContentHeight()
                .then(clickModifier)
                .then(modifier)
                .padding(paddingValues),
            horizontalArrangement = arrangement,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Content is emitted as direct children of the row, so the default SpaceBetween
            // arrangement pushes the first child to the start and the last child to the end.
            content()
        }
        // The divider is indented by paddingXL at the start. It is left out for the last row so
        // the list does not end on a line.
        if (!last) {
            VMP_Divider(
                modifier = Modifier.padding(
                    start = paddingXL
                ))
        }
    }
}

@Composable
fun TitleValueListItem(
    title: String,
    detail: String? = null,
    value: String,
    modifier: Modifier = Modifier,
    isTablet: Boolean,
    onClick: (() -> Unit)? = null,
    last: Boolean = false
) {
    // Passes last, modifier, isTablet and onClick through to the base row, which uses its default
    // height and padding.
    BaseListItemLayout(
        last = last,
        modifier = modifier,
        isTablet = isTablet,
        onClick = onClick
    ) {
        TitleValueListItemContent(title, detail, value)
    }
}

@Composable
private fun TitleValueListItemContent(
    title: String,
    detail: String? = null,
    value: String
) {
    // Fills the base row so the weighted column below can take up all the width the value text
    // does not need.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column the leftover width, which keeps the value text pinned to
        // the end of the row however long the title is.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )
            // The detail line appears under the title only when detail is non-null. An empty
            // string still adds a Text.
            if (detail != null) {
                Text(
                    text = detail,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.subtitle1
                )
            }
        }
        Text(
            text = value,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Shows a number with an optional unit after it, both starting from the top of the row. textStyle
 * needs a concrete fontSize, because its numeric value is used as the baseline offset and is also
 * scaled for the unit.
 */
@Composable
fun ValueWithUnitListItem(
    value: String,
    unit: String? = null,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only the letter spacing changes for the value; its size, weight and font come from the
        // caller's style.
        val scaled = textStyle.copy(letterSpacing = 0.5.sp)
        Text(
            text = value,
            modifier = Modifier.firstBaselineToTop(textStyle.fontSize.value.dp),
            color = color,
            style = scaled
        )
        if (unit != null) {
            // The unit text is 0.66 times the value's size and normal weight. A 24sp value gives a
            // unit of about 15.84sp.
            val style = textStyle.copy(fontSize = textStyle.fontSize * 0.66, fontWeight = FontWeight.Normal, letterSpacing = 0.5.sp)
            Text(
                text = unit,
                modifier = Modifier.firstBaselineToTop(textStyle.fontSize.value.dp),
                color = color,
                style = style
            )
        }
    }
}

/**
 * Single-text version of ValueWithUnitListItem. It uses the same letter spacing and the same
 * offset from the font size, so it lines up with values drawn there.
 */
@Composable
fun StringShiftedToBaseline(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        val scaled = textStyle.copy(letterSpacing = 0.5.sp)
        Text(
            text = text,
            modifier = Modifier.firstBaselineToTop(textStyle.fontSize.value.dp),
            color = color,
            style = scaled
        )
    }
}

/**
 * Builds its own row instead of using BaseListItemLayout. Taps go through clickableSingle, which
 * receives secondClickTimeOut and enabled. When onClick is null, no click handling is attached, so
 * enabled has no effect. The compact flag picks between two layouts. In the full layout, the icon
 * sits above the title in an h6 style and everything is aligned to the top. In the compact layout,
 * the icon sits beside a body2 title and everything is centered vertically.
 */
@Composable
fun TextWithDescriptionAndIconListItem(
    secondClickTimeOut: Int? = null,
    data: TitleDescriptionIcon,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    colors: ObjectColoring = ObjectColoring(
        MaterialTheme.colors.primary,
        MaterialTheme.colors.primaryVariant,
        iconColor = MaterialTheme.colors.primary
    ),
    isTablet: Boolean,
    enabled: Boolean = true,
    selected: Boolean = false,
    navigation: Boolean = false,
    compact: Boolean = false,
    last: Boolean = false,
    radioButton: Boolean = false,
    descriptionTextEqualsTitleText: Boolean = false
) {
    // clickModifier is applied before padding in both layouts, so the padded area is clickable
    // too.
    val clickModifier = if (onClick != null) Modifier.clickableSingle(
        onClick = onClick,
        secondClickTimeOut = secondClickTimeOut,
        enabled = enabled
    ) else Modifier
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (!compact) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(clickModifier)
                    .padding(paddingXL),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A radio button takes the place of both the icon and data.composable. Neither of
                // those is drawn when radioButton is true.
                if (radioButton) RadioButtonIcon(
                    selected,
                    Modifier.padding(end = paddingM),
                    isTablet = isTablet
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // In this layout the icon is inside the weighted column, so it stacks above
                    // the title instead of sitting beside it.
                    if (!radioButton && data.icon != null) {
                        Icon(
                            data.icon!!,
                            "Leading Icon",
                            Modifier
                                .padding(end = paddingL, top = paddingS)
                                .size(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                            if (selected) colors.iconColor else colors.titleColor
                        )
                    }
                    // The custom composable is a fallback used only when there is no icon and no
                    // radio button.
                    if (!radioButton && data.icon == null) data.composable?.invoke()
                    Text(
                        text = data.title,
                        modifier = Modifier.padding(end = paddingM),
                        color = colors.titleColor,
                        style = MaterialTheme.typography.h6
                    )
                    if (data.description != null)
                        Text(
                            text = data.description!!,
                            color =
                            if (descriptionTextEqualsTitleText) colors.titleColor
                            else colors.descriptionColor,
                            style = MaterialTheme.typography.subtitle1
                        )
                }
                // align centers only the navigation icon, because the rest of this row is aligned
                // to the top.
                if (navigation) NavigationIcon(Modifier
                    .padding(start = paddingM)
                    .align(Alignment.CenterVertically), isTablet)
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(clickModifier)
                    .padding(paddingXL),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (radioButton) RadioButtonIcon(
                    selected,
                    Modifier.padding(end = paddingM),
                    isTablet = isTablet
                )
                // Here the icon is outside the column, so it sits to the left of the title and
                // description.
                if (!radioButton && data.icon != null) {
                    Icon(
                        data.icon!!,
                        "Leading Icon",
                        Modifier
                            .padding(end = paddingL, top = paddingS)
                            .size(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                        if (selected) colors.iconColor else colors.titleColor
                    )
                }
                if (!radioButton && data.icon == null) data.composable?.invoke()
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = data.title,
                        modifier = Modifier.padding(end = paddingM),
                        color = colors.titleColor,
                        style = MaterialTheme.typography.body2
                    )
                    if (data.description != null)
                        Text(
                            text = data.description!!,
                            color =
                            if (descriptionTextEqualsTitleText) colors.titleColor
                            else colors.descriptionColor,
                            style = MaterialTheme.typography.subtitle1
                        )
                }
                // Unlike the full layout, the navigation icon here gets padding at its end rather
                // than its start, and no align call.
                if (navigation) NavigationIcon(Modifier.padding(end = paddingM), isTablet)
            }
        }
        // This divider has no start indent, unlike the one in BaseListItemLayout.
        if (!last) VMP_Divider()
    }
}

@Composable
fun TextWithLeadingIconAndOptionalValueListItem(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    value: String = "",
    last: Boolean = false
) {
    // The click is attached through the modifier instead of onClick. BaseListItemLayout therefore
    // adds no clickable of its own, and clickableSingle is chained before the padding, so it
    // covers the whole padded row.
    BaseListItemLayout(
        last = last,
        modifier = modifier.clickableSingle(onClick = onClick),
        isTablet = isTablet
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                icon,
                "List Item Icon",
                Modifier
                    .padding(end = paddingXL)
                    .size(if (isTablet) IconSize.L.sizeTablet else IconSize.L.sizePhone),
                MaterialTheme.colors.tint
            )

            // weight(1f) lets the title fill the middle space, which pushes the value and arrow to
            // the end.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )

            // The value defaults to an empty string, so an empty Text is still placed before the
            // navigation icon.
            Text(
                text = value,
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )


            NavigationIcon(Modifier.padding(start = paddingM), isTablet, MaterialTheme.colors.secondary)

        }

    }

}

@Composable
fun SwitchListItem(
    title: String,
    state: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isTablet: Boolean,
    secondLine: Boolean = false,
    detail: String? = null,
    last: Boolean = false
) {

    // No onClick is passed, so the row itself ignores taps. Only the Switch changes state, and
    // secondLine only raises the minimum height.
    BaseListItemLayout(
        last = last,
        modifier = modifier,
        isTablet = isTablet,
        secondLine = secondLine
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The 6:1 weights split the width between text and switch. For example, 350dp of
            // content width gives 300dp to the text and 50dp to the switch.
            Column(
                modifier = Modifier.weight(6f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = title,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2
                )

                if (detail != null) {
                    Text(
                        text = detail,
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.subtitle1
                    )
                }

            }

            // The thumb is white in both states. The track uses two gray shades that swap with the
            // theme: in a light theme the checked track is truegray700 and the unchecked one
            // truegray300, and a dark theme reverses this.
            val active = Color.White
            val activeRail =
                if (MaterialTheme.colors.isLight) truegray700 else truegray300
            val inactiveRail =
                if (MaterialTheme.colors.isLight) truegray300 else truegray700
            // The Switch reflects state exactly as given. onCheckedChange only reports the new
            // value, so the caller must update state for the switch to move.
            Switch(
                checked = state,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.weight(1f),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = active,
                    checkedTrackColor = activeRail,
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = inactiveRail
                )
            )

        }

    }

}

@Composable
fun ListSelectionListItem(
    title: String,
    value: String,
    onClick: () -> Unit,
    isTablet: Boolean,
    navigation: Boolean = true,
    last: Boolean
) {

    // The title and the right-hand Row are two direct children of the base row. Its default
    // SpaceBetween arrangement puts the title at the start and the value and arrow at the end.
    BaseListItemLayout(
        last = last,
        isTablet = isTablet,
        onClick = onClick
    ) {

        Text(
            text = title,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Text(
                text = value,
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )

            // The arrow is shown by default because navigation defaults to true.
            if (navigation) NavigationIcon(color = MaterialTheme.colors.secondary, isTablet = isTablet)

        }
    }
}

/**
 * Adds blank space, 64dp by default, at full width. It is painted with the theme background color
 * so it matches the surrounding screen.
 */
@Composable
fun BottomSpacer(
    height: Dp = 64.dp
) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(MaterialTheme.colors.background)
    )
}
