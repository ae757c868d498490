/*
 * Builds dropdown menu models from lists of DropDownMenuItems and renders them behind a text pill
 * or an icon button, plus a tab selector. The two builder functions turn item lists into MenuItem
 * trees; BasicDropDownMenu shows such a tree whenever a caller-owned MutableState<Boolean> is
 * true. The trigger sets that state to true, and dismissal sets it back to false. On selection,
 * the chosen id is matched back to the source list, and that entry's onClick runs.
 */
package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.primaryInverted
import com.example.ui.widgets.dropdown.Dropdown
import com.example.ui.widgets.dropdown.Easing
import com.example.ui.widgets.dropdown.EnterAnimation
import com.example.ui.widgets.dropdown.ExitAnimation
import com.example.ui.widgets.dropdown.MenuItem
import com.example.ui.widgets.dropdown.dropDownMenu
import com.example.ui.widgets.dropdown.dropDownMenuColors
import com.welvovel.features.common.utils.MultipleEventsCutter

/**
 * Builds two top-level entries, count and distance. Each entry uses the currently selected value
 * as both its id and its title. Each entry's children come from the matching item list.
 */
fun getRepRejectDropDown(
    repRejectDropDownItemList: RepRejectDropDownItemList,
): MenuItem<String> {
    return dropDownMenu {
        item(
            id = repRejectDropDownItemList.selectedRepRejectCountItem,
            text = repRejectDropDownItemList.selectedRepRejectCountItem
        ) {
            repRejectDropDownItemList.repRejectCountItems.forEach {
                // Entries without a customDropDownMenuItem are skipped. return@forEach only ends
                // this lambda call, so the loop moves on to the next entry. Standard items never
                // appear under these two headers.
                val itemTemp = it.customDropDownMenuItem ?: return@forEach
                item(
                    id = itemTemp.id, text = itemTemp.title
                )
            }
        }

        item(
            id = repRejectDropDownItemList.selectedRepRejectDistanceItem,
            text = repRejectDropDownItemList.selectedRepRejectDistanceItem
        ) {
            repRejectDropDownItemList.repRejectDistanceItems.forEach {
                val itemTemp = it.customDropDownMenuItem ?: return@forEach
                item(
                    id = itemTemp.id, text = itemTemp.title
                )
            }
        }
    }
}

fun getDropDownMenuFromAdditionalDropDownIcons(
    additionalItemList: List<DropDownMenuItems>,
): MenuItem<String> {
    return dropDownMenu {
        // Each item's customDropDownMenuItem is used when it is present. Because apply returns its
        // non-null receiver, the elvis branch runs only when the custom item is null. When both
        // are null, the item adds nothing.
        additionalItemList.forEach { item ->
            item.customDropDownMenuItem?.apply {
                item(
                    id = id,
                    text = title,
                ) {
                    // At most one icon is added, chosen by toggleState. For example, with
                    // toggleState true and both vectors set, only onToggleIconImageVector is
                    // shown. With toggleState true and no toggle vector, the entry has no icon.
                    onToggleIconImageVector?.let {
                        if (item.toggleState) { icon(it) }
                    }
                    iconImageVector?.let {
                        if (!item.toggleState) { icon(it) }
                    }
                }
            } ?: item.standardDropDownMenuItem?.apply {
                item(
                    id = id,
                    text = title,
                ) {
                    // Same icon choice as the custom branch, applied to the standard item's
                    // fields.
                    onToggleIconImageVector?.let {
                        if (item.toggleState) { icon(it) }
                    }
                    iconImageVector?.let {
                        if (!item.toggleState) { icon(it) }
                    }
                }
            }
        }
    }
}

/**
 * The caller owns isOpen. Dropdown only reads it, and the dismiss callback is the only place here
 * that writes false. Each selected id is passed through multipleEventsCutter.processEvent before
 * it reaches onItemSelected.
 */
@Composable
fun <T> BasicDropDownMenu(
    isOpen: MutableState<Boolean>,
    menu: MenuItem<T>,
    onItemSelected: (T) -> Unit,
) {
    val multipleEventsCutter = remember { MultipleEventsCutter }

    Dropdown(
        isOpen = isOpen.value,
        menu = menu,
        colors = dropDownMenuColors(
            MaterialTheme.colors.surface,
            MaterialTheme.colors.primary,
        ),
        offset = DpOffset(8.dp, 0.dp),
        enterAnimation = EnterAnimation.FadeIn,
        exitAnimation = ExitAnimation.FadeOut,
        easing = Easing.FastOutSlowInEasing,
        animationDuration = 400,
        animationRange = 400,
        onItemSelected = {
            multipleEventsCutter.processEvent {
                onItemSelected(it)
            }
        },
        onDismissed = { isOpen.value = false },
    )
}

/**
 * Shows text as a rounded, clickable pill that opens the menu built from menuItems.
 */
@Composable
fun TextDropDownMenu(
    text: String,
    textBackgroundColor: Color? = null,
    textColor: Color? = null,
    modifier: Modifier = Modifier,
    showMenu: MutableState<Boolean> = remember { mutableStateOf(false) },
    textStyle: TextStyle = MaterialTheme.typography.body2,
    paddingValues: PaddingValues = PaddingValues(horizontal = paddingM, vertical = paddingS),
    menuItems: List<DropDownMenuItems>,
) {
    // Explicit colors win. When they are null, the literal text "Select" gets surface background
    // with primary text, and any other text gets highlightTertiary with primaryInverted. A pill
    // that still reads "Select" therefore looks different from one that shows a chosen value.
    Vmp_DropDownMenu(
        modifier = modifier,
        showMenu = showMenu,
        interactionContent = {
            val backgroundColor =
                if (textBackgroundColor == null) if (text == "Select") MaterialTheme.colors.surface
                else MaterialTheme.colors.highlightTertiary
                else textBackgroundColor

            val contentModifier =
                Modifier
                    .wrapContentSize()
                    .background(
                        backgroundColor,
                        RoundedCornerShape(25),
                    )
                    .clip(RoundedCornerShape(25))
                    .clickable {
                        // Padding comes after clickable in the chain, so the padded area is inside
                        // the click target. The clip before clickable keeps the click indication
                        // within the rounded shape.
                        showMenu.value = true
                    }
                    .padding(paddingValues)

            val color =
                if (textColor == null)
                    if (text == "Select") MaterialTheme.colors.primary
                    else MaterialTheme.colors.primaryInverted
                else textColor

            Box(contentModifier) {
                Text(
                    text = text,
                    color = color,
                    style = textStyle,
                )
            }
        },
        menuItems = menuItems,
    )
}

/**
 * Shows an icon button that opens the menu built from menuItems.
 */
@Composable
fun IconDropDownMenu(
    modifier: Modifier = Modifier,
    iconOffset: DpOffset = DpOffset(0.dp, 0.dp),
    isTablet: Boolean,
    showMenu: MutableState<Boolean> = remember { mutableStateOf(false) },
    iconInfo: IconInformation = IconInformation(
        Icons.Outlined.MoreHoriz,
        MaterialTheme.colors.secondary,
        IconSize.L.sizePhone,
    ),
    menuItems: List<DropDownMenuItems>,
) {
    // On tablets, only the size is replaced with IconSize.L.sizeTablet, and the icon and tint from
    // iconInfo are kept. A size passed in iconInfo is therefore ignored when isTablet is true.
    val informationTemp = if(isTablet){
        iconInfo.copy(size = IconSize.L.sizeTablet)
    }
    else iconInfo

    Vmp_DropDownMenu(
        modifier = modifier,
        showMenu = showMenu,
        interactionContent = {
            IconButton(
                onClick = { showMenu.value = true },
                modifier = Modifier.wrapContentWidth(),
            ) {
                Icon(
                    imageVector = informationTemp.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(informationTemp.size)
                        .padding(2.dp)
                        .offset(x = iconOffset.x, y = iconOffset.y),
                    tint = informationTemp.color,
                )
            }
        },
        menuItems = menuItems,
    )
}

/**
 * Renders the same icon button as IconDropDownMenu, but the menu is built by getRepRejectDropDown
 * from the count and distance lists.
 */
@Composable
fun IconDropDownMenuForRejectRepDistance(
    modifier: Modifier = Modifier,
    iconOffset: DpOffset = DpOffset(0.dp, 0.dp),
    showMenu: MutableState<Boolean> = remember { mutableStateOf(false) },
    isTablet: Boolean,
    iconInfo: IconInformation = IconInformation(
        Icons.Outlined.MoreHoriz,
        MaterialTheme.colors.secondary,
        IconSize.L.sizePhone,
    ),
    menuItems: RepRejectDropDownItemList,
) {
    val informationTemp = if(isTablet){
        iconInfo.copy(size = IconSize.L.sizeTablet)
    }
    else iconInfo

    // The button is emitted outside the Box. The caller's modifier therefore applies only to the
    // Box that holds the dropdown, not to the button.
    IconButton(
        onClick = { showMenu.value = true },
        modifier = Modifier.wrapContentWidth(),
    ) {
        Icon(
            imageVector = informationTemp.icon,
            contentDescription = null,
            modifier = Modifier
                .size(informationTemp.size)
                .padding(2.dp)
                .offset(x = iconOffset.x, y = iconOffset.y),
            tint = informationTemp.color,
        )
    }
    Box(
        modifier.wrapContentSize(),
    ) {
        BasicDropDownMenu(
            isOpen = showMenu,
            menu = getRepRejectDropDown(menuItems)
        ) { itemId ->
            (menuItems.repRejectDistanceItems + menuItems.repRejectCountItems).first {
                it.standardDropDownMenuItem?.id == itemId ||
                it.customDropDownMenuItem?.id == itemId
            }.onClick()
        }
    }
}

/**
 * The trigger content and the dropdown share one wrap-content Box, and the caller's modifier is
 * applied to that Box.
 */
@Composable
private fun Vmp_DropDownMenu(
    modifier: Modifier = Modifier,
    showMenu: MutableState<Boolean> = mutableStateOf(false),
    interactionContent: @Composable () -> Unit,
    menuItems: List<DropDownMenuItems>,
) {
    Box(
        modifier.wrapContentSize(),
    ) {
        interactionContent()

        BasicDropDownMenu(
            isOpen = showMenu,
            menu = getDropDownMenuFromAdditionalDropDownIcons(menuItems)
        ) { itemId ->
            menuItems.first {
                it.standardDropDownMenuItem?.id == itemId ||
                it.customDropDownMenuItem?.id == itemId
            }.onClick()
        }
    }
}

/**
 * Draws a row of text tabs and returns the selected index. Callers can read the result directly or
 * react through onClick.
 */
@Composable
fun Vmp_TabSelection(
    items: List<String>,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    onClick: ((Int) -> Unit)? = null,
    initialIndex: Int = 0,
): Int {
    // remember has no key, so initialIndex is read only on first composition. Later changes to
    // initialIndex do not move the selection.
    var selectedIndex by remember {
        mutableStateOf(initialIndex)
    }
    // The indicator and divider are empty. The selected tab is marked only by the surface-colored
    // background set on each Tab.
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = modifier.background(
            MaterialTheme.colors.cardBackground,
            shape = MaterialTheme.shapes.medium,
        ),
        backgroundColor = backgroundColor,
        indicator = {},
        divider = {},
    ) {
        items.forEachIndexed { index, item ->
            val paddingValues = PaddingValues()
            // onClick receives the new index before selectedIndex changes. The state change then
            // recomposes the row and updates the returned value.
            Tab(
                selected = selectedIndex == index,
                onClick = {
                    onClick?.invoke(index)
                    selectedIndex = index
                },
                modifier = Modifier
                    .padding(paddingValues)
                    .background(
                        if (selectedIndex == index) MaterialTheme.colors.surface
                        else Color.Transparent,
                        shape = MaterialTheme.shapes.medium,
                    )
            ) {
                Text(
                    text = item,
                    modifier = Modifier.padding(paddingM),
                    color = MaterialTheme.colors.primary,
                    style = textStyle,
                )
            }
        }
    }
    // selectedIndex is read during composition, so a click recomposes the caller and returns the
    // new index. For example, tapping the third tab returns 2.
    return selectedIndex
}
