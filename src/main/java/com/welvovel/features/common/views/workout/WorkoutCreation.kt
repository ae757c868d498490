/*
 * Builds the Compose screen for editing a workout. A modal bottom sheet wraps a lazy list of
 * workout item cards, and the sheet's body is picked from the view model's bottomSheetContent:
 * goal, intensity, volume or exertion. WorkoutCreation creates one sheet state and one coroutine
 * scope and passes both to every card, block row and selection, so any click can launch suspend
 * work and drive the same sheet. Each card shows either a locked notice, when hasActiveSession is
 * true, or the editable parts: goal chip, order menu, exercise name, options menu, normative
 * blocks and note field. The intensity and exertion panels map the normative being edited to a tab
 * index, and the returned index picks which value input is shown.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.data.Coloring
import com.example.ui.data.CustomDropDownMenuItem
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.decimalKeyboardLayout
import com.example.ui.theming.flywheelKeyBoardLayout
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.innerPadding
import com.example.ui.theming.integerKeyboardLayout
import com.example.ui.theming.negative
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.rirKeyboardLayout
import com.example.ui.theming.rpeKeyboardLayout
import com.example.ui.theming.setKeyboardLayout
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.IconInformation
import com.example.ui.widgets.SelectionBody
import com.example.ui.widgets.SimpleTextField
import com.example.ui.widgets.TextDropDownMenu
import com.example.ui.widgets.TextFieldWithIcons
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.Vmp_TabSelection
import com.example.ui.widgets.firstBaselineToTop
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.data.NormativeKey
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.widgets.ValueInput
import com.welvovel.features.common.widgets.ValueListItem

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun WorkoutCreation(
    viewModel: WorkoutCreationViewModel, modifier: Modifier = Modifier
) {
    // skipHalfExpanded = true means the sheet has only two resting positions, hidden and fully
    // expanded. It starts hidden until a click handler opens it.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // This scope belongs to the composition, so coroutines launched from card or sheet clicks are
    // cancelled when WorkoutCreation leaves the composition. The same scope goes to both the sheet
    // content and the body, so either side can show or hide the shared sheet.
    val coroutineScope = rememberCoroutineScope()

    BottomSheet(
        state,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        vertical = innerPadding,
                        horizontal = 0.dp
                    )
            ) {
                // viewModel.bottomSheetContent is read on every recomposition of the sheet. A null
                // value, or one that no branch of BottomSheetContent handles, leaves the sheet
                // column empty.
                BottomSheetContent(
                    model = viewModel,
                    content = viewModel.bottomSheetContent,
                    state = state,
                    scope = coroutineScope,
                )
            }
        },
        bodyContent = {
            WorkoutCreationBody(
                modifier = modifier.fillMaxHeight(),
                model = viewModel,
                state = state,
                scope = coroutineScope,
            )
        })
}

@Composable
private fun WorkoutCreationBody(
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    modifier: Modifier = Modifier,
    model: WorkoutCreationViewModel
) {
    // The hideKeyboard flag is remembered across recompositions. The same MutableState is handed
    // to the background click handler and to the item content, so both can read it and set it.
    val hideKeyboard = remember { mutableStateOf(false) }

    // Taps on empty areas of the list go to the HideKeyboardClick handler through
    // noRippleClickable, so those taps show no ripple.
    LazyColumn(
        modifier = modifier
            .noRippleClickable(onClick = HideKeyboardClick(hideKeyboard)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The list holds exactly one lazy item, and that item composes the whole body. The workout
        // items are therefore not recycled one by one as the list scrolls.
        items(1) {
            // WorkoutCreationBodyItemContent returns a lambda, which is called at once with the
            // LazyItemScope receiver and the item index. With items(1) that index is always 0.
            WorkoutCreationBodyItemContent(model, hideKeyboard, state, scope)(this, it)
        }
    }
}

@Composable
internal fun WorkoutItemListItem(
    item: WorkoutItem,
    model: WorkoutCreationViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    hasActiveSession: (item: WorkoutItem) -> Boolean,
    modifier: Modifier = Modifier,
    hideKeyboard: Boolean,
    keyboardReset: suspend () -> Unit,
    onFocusClear: () -> Unit
) {

    // The card takes the caller's modifier, so the horizontal padding comes from the parent. Only
    // the bottom outerPadding, which separates cards, is added here.
    VMP_Card(
        modifier.fillMaxWidth()
            .padding(bottom = outerPadding),
        MaterialTheme.colors.cardBackground
    ) {
        Column(modifier = Modifier
            .padding(vertical = innerPadding)
            .wrapContentHeight()) {
            // When hasActiveSession returns true, the card shows only the lock icon and two lines
            // of text. No goal chip, menu, block or note control is composed, so the item cannot
            // be edited from this card.
            if (hasActiveSession(item)) {
                Icon(
                    imageVector = Icons.Rounded.Lock,
                    contentDescription = "Disable Changes on Item",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = paddingXL, bottom = paddingM),
                    tint = MaterialTheme.colors.primary
                )
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = "This exercise has performed reps already.",
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.subtitle1.copy(
                        fontWeight = FontWeight.Medium
                    )
                )
                // This line needs item.exercise.target to be set and to be an Exercise, because
                // the cast has no null handling. name1 is shown after the "Exercise:" label.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = paddingXL),
                    text = "Exercise: ${(item.exercise.target as Exercise).name1}",
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.subtitle1.copy(
                        fontWeight = FontWeight.Medium
                    )
                )
            } else {
                Row {
                    Column(
                        Modifier.weight(1f)
                    ) {
                        // Goal.fromTitle turns the stored goal string into a Goal. Its short form
                        // is uppercased and shown as the chip that opens the bottom sheet through
                        // OpenBottomSheetAction.
                        val goal = Goal.fromTitle(item.goal)
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .fillMaxWidth()
                        ) {
                            // The row's weights are 0.17 for the goal chip, 0.68 for the order and
                            // name column and 0.15 for the menu icon, which add up to 1.0. For
                            // example, a 400dp row gives roughly 68dp, 272dp and 60dp.
                            ValueListItem(
                                value = goal.short.uppercase(),
                                modifier = Modifier
                                    .padding(start = paddingS, top = paddingS)
                                    .weight(0.17f),
                                shape = RoundedCornerShape(33),
                                colors = Coloring(
                                    backgroundColor = MaterialTheme.colors.highlightTertiary,
                                    contentColor = MaterialTheme.colors.highlightSecondary
                                ),
                                textStyle = MaterialTheme.typography.caption,
                                onClick = OpenBottomSheetAction(scope, keyboardReset, model, item, state)
                            )

                            Column(
                                modifier = Modifier
                                    .weight(0.68f)
                            ) {

                                // This expanded flag belongs to the order menu only. The options
                                // menu below remembers its own flag, and remember keys each one by
                                // its call position, so opening one menu does not open the other.
                                val expanded = remember {
                                    mutableStateOf(false)
                                }

                                Row {
                                    // The label is the item's order as a whole number followed by
                                    // a dot, so an item with order 3 shows "3.".
                                    TextDropDownMenu(
                                        text = "${item.order.toInt()}.",
                                        textBackgroundColor = Color.Transparent,
                                        textColor = MaterialTheme.colors.primary,
                                        showMenu = expanded,
                                        paddingValues = PaddingValues(horizontal = paddingM),
                                        textStyle = MaterialTheme.typography.body1.copy(
                                            fontWeight = FontWeight.Medium
                                        ),
                                        menuItems = model.workoutItems.map { it.order }.map {
                                            // The menu gets one entry per workout item in the
                                            // model, each built from that item's order converted
                                            // to Short. Three items with orders 1, 2 and 3 give
                                            // entries "1", "2" and "3", and two items with the
                                            // same order give two identical entries. Each entry's
                                            // click handler is built with its own order, this item
                                            // and the expanded flag.
                                            it.toShort()
                                        }.map { order ->
                                            DropDownMenuItems(
                                                CustomDropDownMenuItem(
                                                    title = order.toString(),
                                                    id = order.toString()
                                                ),
                                                onClick = WorkoutItemListItemOrderChange(model, order, item, expanded)
                                            )
                                        }
                                    )

                                    Column {
                                        // The name is read with a cast that requires an Exercise
                                        // target, the same as in the locked branch.
                                        Text(
                                            text = (item.exercise.target as Exercise).name1,
                                            style = MaterialTheme.typography.body1,
                                            color = MaterialTheme.colors.primary
                                        )
                                        // The exercise is read again with a nullable cast, so the
                                        // details row below is skipped when the target is null.
                                        val exercise = (item.exercise.target as Exercise?)
                                        if (exercise != null) {
                                            // A horizontal details row appears only when the
                                            // exercise's checkForVisibleDetails returns true. Its
                                            // content comes from WorkoutItemListItemRowContent,
                                            // built from the item.
                                            if (exercise.checkForVisibleDetails()) {
                                                LazyRow(content = WorkoutItemListItemRowContent(item))
                                            }
                                        }
                                    }
                                }
                            }

                            // This flag opens the options menu. The menu has two entries,
                            // ChangeExercise and DeleteExercise. Each entry's onClick is assigned
                            // after the list is built, through onEach, because
                            // WorkoutItemMenuAction receives the entry itself along with the item
                            // and the expanded flag. The icon size follows model.isTablet().
                            val expanded = remember {
                                mutableStateOf(false)
                            }
                            IconDropDownMenu(
                                modifier = Modifier.weight(0.15f),
                                isTablet = model.isTablet(),
                                showMenu = expanded,
                                iconInfo = IconInformation(
                                    icon = Icons.Outlined.MoreHoriz,
                                    color = MaterialTheme.colors.primary.copy(alpha = 0.66f),
                                    size = if (model.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone
                                ),
                                menuItems = listOf(
                                    DropDownMenuItems(
                                        standardDropDownMenuItem = DropDownMenuItem.ChangeExercise,
                                    ),
                                    DropDownMenuItems(
                                        standardDropDownMenuItem = DropDownMenuItem.DeleteExercise,
                                    ),
                                ).onEach { menuItem ->
                                    menuItem.onClick = WorkoutItemMenuAction(expanded, scope, keyboardReset, model, menuItem, item)
                                }
                            )
                        }

                        // The dividers are indented by paddingXL to line up with the block rows
                        // and the note field below, which use the same start inset.
                        VMP_Divider(startIntent = paddingXL)
                        // An item with no blocks shows a single "Specify a goal" chip, which opens
                        // the sheet through WorkoutItemListItemSheetOpen. Otherwise the card shows
                        // one WorkoutBlockListItem per block, in list order.
                        if (item.blocks.isEmpty()) {
                            ValueListItem(
                                value = "Specify a goal",
                                modifier = Modifier.padding(top = 8.dp, start = paddingXL, bottom = 7.dp),
                                shape = RoundedCornerShape(33),
                                colors = Coloring(
                                    backgroundColor = MaterialTheme.colors.primary,
                                    contentColor = MaterialTheme.colors.surface
                                ),
                                textStyle = MaterialTheme.typography.body2,
                                onClick = WorkoutItemListItemSheetOpen(scope, keyboardReset, model, item, state)
                            )
                        } else {
                            item.blocks.forEach {
                                // The keyboardReset passed down is wrapped in KeyboardResetAction
                                // first, so block rows get the wrapped suspend function instead of
                                // the raw one.
                                WorkoutBlockListItem(
                                    model = model,
                                    item = item,
                                    block = it,
                                    state = state,
                                    scope = scope,
                                    keyboardReset = KeyboardResetAction(keyboardReset),
                                    modifier = Modifier.padding(start = paddingXL)
                                )
                            }
                        }
                        VMP_Divider(startIntent = paddingXL)

                        // The note field also depends on whether blocks exist. With no blocks, a
                        // plain SimpleTextField is shown, and it is the only variant that receives
                        // hideKeyboard and onFocusClear. With blocks, TextFieldWithIcons is shown
                        // with an add-circle icon that runs AddBlockAction. A null note is shown
                        // as an empty string in both cases.
                        if (item.blocks.isEmpty()){
                            SimpleTextField(
                                text = item.note ?: "",
                                onTextValueChange = WorkoutItemNoteHandler(model, item),
                                placeholder = "Note",
                                height = 32.dp,
                                paddingValues = PaddingValues(start = paddingXL),
                                textStyle = MaterialTheme.typography.subtitle1,
                                hideKeyboard = hideKeyboard,
                                isTablet = model.isTablet(),
                                onFocusClear = onFocusClear
                            )
                        } else {
                            // This variant is 40dp tall on tablets and 32dp on phones. The
                            // SimpleTextField variant is always 32dp tall.
                            TextFieldWithIcons(
                                text = item.note ?: "",
                                onTextValueChange = WorkoutItemNoteListener(model, item),
                                placeholder = "Note",
                                trailingIcon = Icons.Default.AddCircle,
                                onTrailingIconClick = AddBlockAction(scope, keyboardReset, model, item),
                                trailingIconSize = IconSize.M,
                                isTablet = model.isTablet(),
                                textStyle = MaterialTheme.typography.subtitle1,
                                paddingValues = PaddingValues(start = paddingXL),
                                height = if (model.isTablet()) 40.dp else 32.dp
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun WorkoutBlockListItem(
    item: WorkoutItem,
    block: WorkoutBlock,
    model: WorkoutCreationViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    keyboardReset: suspend () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the first block gets top padding of paddingM, and every block gets bottom padding of
    // paddingM. The first-block check uses ==, which calls equals, so a block equal to the first
    // one also gets the top padding. item.blocks.first() assumes the list is not empty, which
    // holds because this row is composed only while iterating over those blocks.
    Row(
        modifier = modifier.fillMaxWidth().padding(
            top = if (block == item.blocks.first()) paddingM else 0.dp,
            bottom = paddingM,
            end = paddingXL
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row {
            // Each normative in the block becomes one chip. The view model's
            // getOutputValueAndUnitForNormative supplies the chip's value text and unit, and the
            // unit's key is shown as the label.
            block.normativa.forEach {
                val output = model.getOutputValueAndUnitForNormative(it)

                NormativaSelection(
                    value = output.value,
                    unit = output.unit.key,
                    onClick = {
                        scope.launch {
                            // The click lambda captures the normative from the forEach through it,
                            // so each chip opens the editor for its own normative. The call runs
                            // inside scope.launch so that it can suspend, for example while the
                            // sheet is moving.
                            openBlockEditorSheet(keyboardReset, model, it, item, block, state)
                        }
                    }
                )
            }
        }

        // SpaceBetween pushes this remove icon to the far end of the row, after all the normative
        // chips. Its background and content both use the negative colour, with the content at 33%
        // alpha.
        VMP_Icon(icon = Icons.Rounded.Remove,
            size = IconSize.XS,
            isTablet = model.isTablet(),
            colors =
            Coloring(
                backgroundColor = MaterialTheme.colors.negative,
                contentColor = MaterialTheme.colors.negative.copy(alpha = 0.33f)
            ),
            onClick = {
                scope.launch {
                    // Deletion is launched in the shared scope with this item and block. The
                    // keyboard reset is passed along so the called code can run it.
                    deleteWorkoutBlock(keyboardReset, model, item, block)
                }
            })
    }
}

@Composable
fun NormativaSelection(
    value: String, unit: String, onClick: () -> Unit, modifier: Modifier = Modifier
) {
    // background is applied before clip, so the surface colour is drawn in the rounded shape. The
    // clip then applies to the content and to the noRippleClickable area that follows it. The
    // click goes through NormativaSelectionClick.
    Box(
        modifier = modifier
            .padding(end = paddingXL)
            .wrapContentSize()
            .background(
                color = MaterialTheme.colors.surface,
                shape = RoundedCornerShape(33)
            )
            .clip(shape = RoundedCornerShape(33))
            .noRippleClickable(onClick = NormativaSelectionClick(onClick))
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = paddingS, horizontal = paddingL),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Both texts are given the same first-baseline offset, the body2 font size taken as
            // dp, so the value and its unit share one baseline even though the unit is smaller.
            Text(
                text = value,
                color = MaterialTheme.colors.primary,
                modifier = Modifier.firstBaselineToTop(MaterialTheme.typography.body2.fontSize.value.dp),
                style = MaterialTheme.typography.body2,
            )

            // The unit is drawn at 75% of body2's size, so a 16sp body2 gives a 12sp unit.
            Text(
                text = unit,
                color = MaterialTheme.colors.primary,
                modifier = Modifier.firstBaselineToTop(MaterialTheme.typography.body2.fontSize.value.dp),
                style = MaterialTheme.typography.body2.copy(
                    fontSize = (MaterialTheme.typography.body2.fontSize.value * 0.75).sp
                ),
            )
        }
    }
}

@Composable
private fun BottomSheetContent(
    model: WorkoutCreationViewModel,
    content: BottomSheetContent?,
    state: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // Each handled content value has its own panel, all sharing the same sheet state and scope. A
    // null or unlisted value composes nothing.
    when (content) {
        BottomSheetContent.Goal -> {
            // The goal panel gets model.currentEditWorkoutItem, which is nullable, so
            // GoalSelection and its content builder must accept a null item.
            GoalSelection(
                viewModel = model,
                sheetState = state,
                scope = scope,
                item = model.currentEditWorkoutItem
            )
        }

        BottomSheetContent.Intensity -> {
            IntensitySelection(viewModel = model, sheetState = state, scope = scope)
        }

        BottomSheetContent.Volume -> {
            VolumeSelection(
                viewModel = model, sheetState = state, scope = scope
            )
        }

        BottomSheetContent.Exertion -> {
            ExertionSelection(
                viewModel = model, sheetState = state, scope = scope
            )
        }

        else -> {}
    }
}

@Composable
fun GoalSelection(
    viewModel: WorkoutCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    item: WorkoutItem?
) {
    SelectionBody(
        caption = "Training goal",
        description = "Select the training goal for the exercise",
        modifier = Modifier.padding(
            start = paddingXL,
            top = paddingM,
            end = paddingXL,
            bottom = paddingM
        )
    ) {
        // The rows of the goal list are built by GoalSelectionContent from the item, the view
        // model, the sheet state and the scope.
        LazyColumn(content = GoalSelectionContent(item, viewModel, sheetState, scope))
    }
}

@Composable
fun IntensitySelection(
    viewModel: WorkoutCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    SelectionBody(
        caption = "Intensity",
        description = "Select the intensity for the exercise",
        modifier = Modifier.padding(
            start = paddingXL,
            top = paddingM,
            end = paddingXL,
            bottom = paddingM
        )
    ) {
        // The tabs offered come from the view model's normative types for the Intensity key.
        val selectionRowNames = viewModel.getNormativeTypeForExercise(NormativeKey.Intensity)

        when (
            Vmp_TabSelectionNormativeKey(
                items = selectionRowNames,
                modifier = Modifier.padding(
                    vertical = paddingM
                ),
                selectedIndex = when (viewModel.currentEditNormative!!.type) {
                    NormativeType.Load.type -> 0
                    NormativeType.Inertia.type -> 1
                    NormativeType.Percentage.type -> 2
                    else -> 3
                }
            )
        ) {
            // The index returned by the tab row picks the input. Load, Percentage and Velocity use
            // the decimal keyboard. Inertia uses the flywheel keyboard and also gets the view
            // model's flywheelInertiaLoadList. Each input has its own handler, which receives the
            // sheet state and scope.
            0 ->
                ValueInput(
                    value = viewModel.load,
                    unit = NormativeType.Load.unit,
                    placeholder = NormativeType.Load.placeholder ?: "Load",
                    keyboardLayout = decimalKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = IntensityLoadInput(viewModel, sheetState, scope)
                )

            1 -> {
                ValueInput(
                    value = viewModel.inertia,
                    flywheelInertiaLoadList = viewModel.flywheelInertiaLoadList,
                    unit = NormativeType.Inertia.unit,
                    placeholder = NormativeType.Inertia.placeholder ?: "Inertia",
                    keyboardLayout = flywheelKeyBoardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = IntensityInertiaInput(viewModel, sheetState, scope)
                )
            }

            2 ->
                ValueInput(
                    value = viewModel.percentage,
                    unit = NormativeType.Percentage.unit,
                    placeholder = NormativeType.Percentage.placeholder ?: "Percentage",
                    keyboardLayout = decimalKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = IntensityPercentageInput(viewModel, sheetState, scope)
                )

            3 ->
                ValueInput(
                    value = viewModel.velocity,
                    unit = NormativeType.Velocity.unit,
                    placeholder = NormativeType.Velocity.placeholder ?: "Velocity",
                    keyboardLayout = decimalKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = IntensityVelocityInput(viewModel, sheetState, scope)
                )

            else -> {}
        }
    }
}

/**
 * The function draws a tab row of normative types and returns the currently selected index. Each
 * tab's index comes from its type, not from its position in the list: Load 0, Inertia 1,
 * Percentage 2, Velocity 3, and any other type 0. So a list holding only Load and Velocity
 * produces tabs with indices 0 and 3. The selection starts from selectedIndex at the first
 * composition, and because remember has no key, later changes to selectedIndex are ignored while
 * the row stays composed.
 */
@Composable
fun Vmp_TabSelectionNormativeKey(
    items: List<NormativeType>,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    onClick: ((Int) -> Unit)? = null,
    selectedIndex: Int = 0
): Int {
    // The MutableState itself is passed to TabSelectionClick so the click handler can write the
    // new index. state is a delegate over the same object, used for reads here.
    val selected = remember { mutableStateOf(selectedIndex) }
    var state by selected
    // The indicator and divider are empty lambdas, so the selected tab is shown only by its
    // highlightSecondary background.
    TabRow(
        modifier = modifier.background(
            color = MaterialTheme.colors.cardBackground,
            shape = MaterialTheme.shapes.medium
        ),
        selectedTabIndex = state,
        backgroundColor = backgroundColor,
        indicator = {},
        divider = {},
    ) {
        // Tabs appear in the order of items. Any type that has no case of its own gets index 0 and
        // is highlighted together with Load whenever index 0 is selected.
        items.forEach { text ->
            val index = when (text) {
                NormativeType.Load -> 0
                NormativeType.Inertia -> 1
                NormativeType.Percentage -> 2
                NormativeType.Velocity -> 3
                else -> 0
            }

            Tab(
                selected = state == index,
                onClick = TabSelectionClick(onClick, selected, index),
                modifier = Modifier
                    .padding(PaddingValues())
                    .background(
                        color = if (state == index) MaterialTheme.colors.highlightSecondary else Color.Transparent,
                        shape = MaterialTheme.shapes.medium
                    )
            ) {
                // The tab label is built by TabSelectionNormativeLabel from the type and text
                // style and invoked here.
                with(TabSelectionNormativeLabel(text, textStyle)) { invoke() }
            }
        }
    }
    // The value returned is the last selected index read during this composition. The caller
    // branches on it to choose which value input to show.
    return state
}

@Composable
fun VolumeSelection(
    viewModel: WorkoutCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    SelectionBody(
        caption = "Volume",
        description = "Select the volume for this exercise",
        modifier = Modifier.padding(
            start = paddingXL,
            top = paddingM,
            end = paddingXL,
            bottom = paddingM
        )
    ) {
        // Volume has no tabs. It always shows the sets input with the set keyboard layout, handled
        // by VolumeSetsInput.
        ValueInput(
            value = viewModel.sets,
            unit = NormativeType.Sets.unit,
            placeholder = NormativeType.Sets.placeholder ?: "Number",
            keyboardLayout = setKeyboardLayout,
            isTablet = viewModel.isTablet(),
            onClick = VolumeSetsInput(viewModel, sheetState, scope)
        )
    }
}

@Composable
fun ExertionSelection(
    viewModel: WorkoutCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    SelectionBody(
        caption = "Exertion",
        description = "Select the exertion for this exercise",
        modifier = Modifier.padding(
            start = paddingXL,
            top = paddingM,
            end = paddingXL,
            bottom = paddingM
        )
    ) {
        // The exertion tabs come from the view model's normative types for the Exertion key. They
        // are passed to Vmp_TabSelection as plain strings, not as NormativeType values.
        val selectionRowNames = viewModel.getNormativeTypeForExercise(NormativeKey.Exertion)

        when (
            Vmp_TabSelection(
                items = selectionRowNames.map { s ->
                    s.type.replaceFirstChar {
                        // Each type string has its first character title-cased with Locale.ROOT,
                        // so a type of "reps" becomes "Reps" on any device locale. A string that
                        // already starts with a capital, or with a character that is not
                        // lowercase, is kept as is.
                        if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                    }
                },
                modifier = Modifier.padding(
                    vertical = paddingM
                ),
                initialIndex = if (viewModel.currentEditNormative != null) {
                    when (viewModel.currentEditNormative!!.type) {
                        NormativeType.Reps.type -> {
                            0
                        }

                        NormativeType.RIR.type -> {
                            1
                        }

                        NormativeType.RPE.type -> {
                            2
                        }

                        NormativeType.Drop.type -> {
                            3
                        }

                        else -> {
                            4
                        }
                    }
                } else 0
            )
        ) {
            // Reps and Drop use the integer keyboard, RIR and RPE have their own layouts, and
            // cut-off uses the decimal keyboard. Each input writes through its own Exertion
            // handler, which receives the shared sheet state and scope.
            0 ->
                ValueInput(
                    value = viewModel.reps,
                    unit = NormativeType.Reps.unit,
                    placeholder = NormativeType.Reps.placeholder ?: "Number",
                    keyboardLayout = integerKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = ExertionRepsInput(viewModel, sheetState, scope)
                )

            1 ->
                ValueInput(
                    value = viewModel.rir,
                    unit = NormativeType.RIR.unit,
                    placeholder = NormativeType.RIR.placeholder ?: "Number",
                    keyboardLayout = rirKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = ExertionRirInput(viewModel, sheetState, scope)
                )

            2 ->
                ValueInput(
                    value = viewModel.rpe,
                    unit = NormativeType.RPE.unit,
                    placeholder = NormativeType.RPE.placeholder ?: "Number",
                    keyboardLayout = rpeKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = ExertionRpeInput(viewModel, sheetState, scope)
                )

            3 ->
                ValueInput(
                    value = viewModel.drop,
                    unit = NormativeType.Drop.unit,
                    placeholder = NormativeType.Drop.placeholder ?: "Drop",
                    keyboardLayout = integerKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = ExertionDropInput(viewModel, sheetState, scope)
                )

            4 ->
                ValueInput(
                    value = viewModel.cutoff,
                    unit = NormativeType.CutOff.unit,
                    placeholder = NormativeType.CutOff.placeholder ?: "Cut off",
                    keyboardLayout = decimalKeyboardLayout,
                    isTablet = viewModel.isTablet(),
                    onClick = ExertionCutOffInput(viewModel, sheetState, scope)
                )

            else -> {}
        }

    }
}
