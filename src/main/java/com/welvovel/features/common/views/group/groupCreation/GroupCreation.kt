/*
 * Builds the group creation screen: a modal bottom sheet wraps a lazy list that holds the group's
 * name, color and PIN rows and an athlete assignment row. The screen keeps no data of its own and
 * reads everything from GroupCreationViewModel. Tapping the color or PIN row stores a new value
 * for which sheet content the view model holds, inside showAfterTime with the shared sheet state
 * and scope. BottomSheetContent then draws either the color list or the PIN pad from that stored
 * value. A local hideKeyboard flag ties the list's tap handler to the name field, which resets the
 * flag through onFocusClear.
 */
package com.welvovel.features.common.views.group.groupCreation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingXL
import com.welvovel.features.common.data.GroupColors
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.Enode_DeleteButton
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.TextFieldWithTitleAndOptUnit
import com.example.ui.widgets.PINInputBDContent
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.widgets.SelectionOverviewListItem

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GroupCreation(
    viewModel: GroupCreationViewModel,
    modifier: Modifier = Modifier
) {
    // With skipHalfExpanded set, the sheet only moves between hidden and fully expanded, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )
    // One remembered scope is passed to every child that drives the sheet, so sheet work runs in
    // this composition's scope and is cancelled when the screen leaves composition.
    val sheetScope = rememberCoroutineScope()
    // The flag is remembered so it survives recomposition. The list's noRippleClickable receives
    // it, the name field reads its value, and onFocusClear sets it back to false.
    val hideKeyboard = remember { mutableStateOf(false) }

    // The dialog is drawn only while alert is non-null. Clearing alert in the view model removes
    // it on the next recomposition.
    viewModel.getAlert()?.let {
        VMP_AlertDialog(it)
    }
    // The sheet content reads viewModel.bottomDrawerContent on every recomposition, so changing
    // that value in the view model swaps what the sheet shows.
    BottomSheet(sheetState = sheetState,
        sheetContent = {
            BottomSheetContent(
                viewModel.bottomDrawerContent,
                viewModel,
                sheetState,
                sheetScope
            )
        },
        bodyContent = {
            LazyColumn(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = modifier
                    .wrapContentHeight()
                    .noRippleClickable(hideKeyboard),
                content = GroupCreationLazyColumnContent(viewModel, hideKeyboard, sheetState, sheetScope)
            )
        })
}

/**
 * The single item of the creation list: the group's data, then its athletes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun GroupCreationItem(
    viewModel: GroupCreationViewModel,
    hideKeyboard: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    Column {
        // This item reads hideKeyboard.value here rather than getting the state object. A change
        // to the flag therefore recomposes this item.
        GroupData(
            viewModel,
            sheetState,
            sheetScope,
            hideKeyboard = hideKeyboard.value,
            onFocusClear = { hideKeyboard.value = false }
        )
        Assignments(viewModel)
        // The delete button appears only when editing an existing group (checkAvailability is
        // true exactly in Update mode).
        if (viewModel.checkAvailability(null)) {
            Enode_DeleteButton(onClick = viewModel::deleteGroup, modifier = Modifier.padding(vertical = paddingXL * 2),
                title = delete, isTablet = viewModel.isTablet())
        }
    }
}

/**
 * Draws the name field and the tappable color and PIN rows. The sheet state and scope are only
 * passed on to showAfterTime, together with the content to select.
 */
@ExperimentalMaterialApi
@Composable
internal fun GroupData(
    model: GroupCreationViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    modifier: Modifier = Modifier,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = GroupDataEmptyAction,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field always shows model.name and sends each edit to onNameChanged, so the view
        // model owns the text.
        TextFieldWithTitleAndOptUnit(
            text = model.name,
            onTextValueChange = model::onNameChanged,
            title = "Name",
            placeholder = "required",
            isTablet = model.isTablet(),
            hideKeyboard = hideKeyboard,
            onFocusClear = onFocusClear
        )
        BaseListItemLayout(
            last = false,
            isTablet = model.isTablet(),
            onClick = {
                // The sheet state and scope given to showAfterTime are the ones BottomSheet was
                // built with.
                showAfterTime(state, scope, SetColorDrawerAction(model))
            },
            content = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "Color",
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.primary,
                        modifier = Modifier.weight(1f)
                    )
                    // The tint uses colorLight or colorDark of the selected group color, depending
                    // on whether the current theme is light.
                    Icon(
                        Icons.Rounded.LocalOffer,
                        contentDescription = "Tag Icon",
                        modifier = Modifier.size(
                            if (model.isTablet()) IconSize.S.sizeTablet else IconSize.S.sizePhone
                        ),
                        tint = if (MaterialTheme.colors.isLight) model.color.colorLight else model.color.colorDark
                    )
                }
            })

        BaseListItemLayout(
            last = true,
            isTablet = model.isTablet(),
            onClick = {
                showAfterTime(state, scope, SetPinDrawerAction(model))
            },
            content = {
                Text(
                    text = "PIN",
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.primary,
                )
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The PIN digits are never shown. Any non-empty pin displays four dots
                    // whatever its length, so a six-digit pin still reads "••••".
                    val pinText = if (model.pin.isEmpty()) {
                        "No PIN entered"
                    } else {
                        "••••"
                    }
                    Text(
                        text = pinText,
                        style = MaterialTheme.typography.body2,
                        color = if (model.pin.isEmpty()) {
                            MaterialTheme.colors.secondary
                        } else {
                            MaterialTheme.colors.primary
                        }
                    )
                }
            })
    }
}

/**
 * Shows the athlete selection summary. It takes the selected items and the tap action straight
 * from the view model.
 */
@ExperimentalMaterialApi
@Composable
internal fun Assignments(
    model: GroupCreationViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The list comes from model.itemsForAssignment, and a tap calls navigateToAssignment. The
        // placeholder text appears when nothing is selected.
        SelectionOverviewListItem(
            title = "Athletes",
            items = model.getItemsForAssignment(),
            placeholder = "No selection",
            isTablet = model.isTablet(),
            onClick = model::navigateToAssignment
        )
    }
}

/**
 * Renders the sheet body for the given BottomDrawerContent value. The caller passes
 * viewModel.bottomDrawerContent, so this function follows what the rows last selected.
 */
@ExperimentalMaterialApi
@Composable
private fun BottomSheetContent(
    content: GroupCreationViewModel.BottomDrawerContent,
    model: GroupCreationViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope
) {
    when (content) {
        GroupCreationViewModel.BottomDrawerContent.Color -> {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    items(model.groupColors) { groupColor ->
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .clickable {
                                // The sheet hides and then the new color is stored. On the next
                                // recomposition, both the row markers and the tag icon tint
                                // reflect the choice.
                                model.onColorChange(groupColor, state, scope)
                            }
                        ) {
                            Box(
                                modifier = Modifier.padding(16.dp)
                            ) {
                                // colored is true only for the row whose color equals model.color.
                                // When the current color is in groupColors, exactly one row is
                                // marked.
                                ColorRoundShape(
                                    color = groupColor,
                                    isTablet = model.isTablet(),
                                    colored = model.color == groupColor
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxHeight(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Text(
                                    text = groupColor.name,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colors.primary
                                )
                            }
                        }
                        // A divider follows every color row, including the last one.
                        Divider(
                            modifier = Modifier.height(0.5.dp),
                            color = Color.Gray,
                            thickness = 0.5.dp
                        )
                    }
                }
            )
        }
        GroupCreationViewModel.BottomDrawerContent.Pin -> {
            // The pad edits model.editablePin, while the PIN row above reads model.pin.
            // onPINChanged and onPinDelete also receive the sheet state and scope, so the view
            // model can act on the sheet from those callbacks.
            PINInputBDContent(
                pin = model.editablePin,
                isTablet = model.isTablet(),
                onPinChange = { model.onPINChanged(it, state, scope) },
                onPinDelete = { model.onPinDelete(state, scope) }
            )
        }
        else -> {}
    }
}

/**
 * A round swatch of the group color; the chosen color is marked with a check.
 */
@Composable
private fun ColorRoundShape(
    color: GroupColors,
    isTablet: Boolean,
    colored: Boolean
) {
    Box(
        modifier = Modifier
            .size(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone)
            .background(if (MaterialTheme.colors.isLight) color.colorLight else color.colorDark, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (colored) {
            Icon(
                Icons.Rounded.Check,
                contentDescription = "Selected color",
                modifier = Modifier.size(if (isTablet) IconSize.S.sizeTablet else IconSize.S.sizePhone),
                tint = MaterialTheme.colors.surface
            )
        }
    }
}
