/*
 * Builds the exercise-picking screen: a searchable, filterable list of exercises, with a modal
 * bottom sheet layered over it. ExerciseSelection reads all of its state from
 * ExerciseSelectionViewModel and wraps the list in a BottomSheet. Its sheet shows either an action
 * menu or a second exercise list, depending on viewModel.currentBottomSheetContent. The merge
 * action in BottomSheetContent changes that value through the view model, so the same sheet
 * moves from the Actions menu to the ExerciseSelection list. ExerciseFilter draws the
 * favourites toggle and the tag rows, and it keeps separate favourite state for the normal list
 * and the merge-to list.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.MergeType
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.StarOutline
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.innerPadding
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.noRippleClickable
import com.welvovel.features.common.data.BottomSheetActionExercise
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.IconWithTitle
import com.welvovel.features.common.widgets.Search
import kotlinx.coroutines.CoroutineScope

/**
 * Hosts the main list and the bottom sheet in one layout, sharing a single sheet state, coroutine
 * scope and keyboard flag between them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ExerciseSelection (
    viewModel: ExerciseSelectionViewModel,
    modifier: Modifier = Modifier,
) {
    // With skipHalfExpanded set, the sheet goes straight between hidden and fully expanded and
    // never stops halfway.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    // This scope and sheetState are handed down to the list items and the sheet content, so they
    // all drive the same sheet.
    val coroutineScope = rememberCoroutineScope()
    // The flag is only ever flipped, never set to a fixed value, so each request to drop focus
    // changes the value passed down, whatever it was before.
    val hideKeyboard = remember {
        mutableStateOf(false)
    }

    // Only the ExerciseSelection content gets the theme background; for the Actions menu null is
    // passed instead.
    val bottomSheetContainer = if(viewModel.currentBottomSheetContent == BottomSheetContentExerciseSelection.ExerciseSelection) {
        MaterialTheme.colors.background
    } else {
        null
    }

    BottomSheet(
        sheetState = sheetState,
        sheetColor = bottomSheetContainer,
        sheetContent = {
            Column(
                modifier = if(viewModel.currentBottomSheetContent == BottomSheetContentExerciseSelection.Actions) {
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = innerPadding)
                } else {
                    Modifier
                        .fillMaxSize()
                        .padding(vertical = innerPadding)
                }
            ) {
                // The kind of content comes from the view model, so a change of
                // currentBottomSheetContent swaps what this column shows.
                BottomSheetContent(
                    model = viewModel,
                    selection = viewModel.currentBottomSheetContent,
                    hideKeyboard = hideKeyboard.value,
                    onFocusClear = {
                        hideKeyboard.value = !hideKeyboard.value
                    },
                    sheetState = sheetState,
                    scope = coroutineScope
                )
            }

        },
        bodyContent = {
            Column(
                modifier = modifier
                    .fillMaxHeight()
                    .noRippleClickable {
                        // Tapping empty space in the list area flips the flag, the same way the
                        // search field's own focus callback does.
                        hideKeyboard.value = !hideKeyboard.value
                    }
            ) {
                // Typing goes through SearchTextChange, and the list below reads
                // filteredExerciseList, so search and filters change what is shown.
                Search(
                    modifier = Modifier.padding(vertical = paddingXL),
                    searchText = viewModel.searchText,
                    onSearchTextChanged = SearchTextChange(viewModel),
                    areFilterAvailable = true,
                    hideKeyboard = hideKeyboard.value,
                    onFocusClear = {
                        hideKeyboard.value = !hideKeyboard.value
                    },
                    isTablet = TabletCheck(viewModel),
                    filterContent = {
                        ExerciseFilterContent(viewModel)()
                    }
                )
                // When the filtered list is empty, the "ALL" link and the card are both left out,
                // and only the search bar stays.
                if (viewModel.filteredExerciseList.isNotEmpty()) {
                    // The "ALL" shortcut appears only when exercises are being picked for export;
                    // it calls onAllExerciseSelectedForExport on the view model.
                    if (viewModel.source == ExerciseSelectionSource.Export) {
                        Text(
                            text = "ALL",
                            modifier = Modifier
                                .clickable(onClick = ExportAllSelection(viewModel))
                                .align(Alignment.End)
                                .padding(end = 10.dp, bottom = 5.dp),
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.body2.copy(
                                fontWeight = FontWeight.SemiBold
                            ),
                        )
                    }

                    VMP_Card(
                        modifier = Modifier
                            .padding(bottom = paddingXL)
                            .wrapContentHeight()
                    ) {
                        // The rows show a selection mark when the source is export; they get
                        // sheetState and the coroutine scope so they can work the shared bottom
                        // sheet.
                        ExerciseSelectionContent(viewModel, sheetState, coroutineScope)()

                    }
                }
            }
        },
    )
}

/**
 * Draws the favourites toggle and, for the normal list only, the tag filter rows. The type
 * argument picks which of the view model's favourite flags is read and toggled.
 */
@Composable
fun ExerciseFilter(
    model: ExerciseSelectionViewModel,
    type: ExerciseListType
) {
    Column {
        // A tap on the row calls filterFavourite with the list type, so the normal list and the
        // merge-to list toggle their own favourite filters.
        BaseListItemLayout(
            last = true,
            isTablet = model.isTablet(),
            onClick = {
                model.filterFavourite(type)
            },
            content = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A filled star shows that the flag for this list type is on. For example,
                    // MergeTo reads mergeToFilterFavourite, which is separate from
                    // filterFavourite.
                    val icon = when (type) {
                        ExerciseListType.Normal -> {
                            if (model.filterFavourite) Icons.Rounded.Star else Icons.Rounded.StarOutline
                        }
                        ExerciseListType.MergeTo -> {
                            if (model.mergeToFilterFavourite) Icons.Rounded.Star else Icons.Rounded.StarOutline
                        }
                    }

                    // The icon size follows the device class from model.isTablet(), with the
                    // tablet size of IconSize.M on tablets and the phone size otherwise.
                    Icon(
                        imageVector = icon,
                        contentDescription = "Favourite Icon",
                        modifier = Modifier
                            .padding(end = paddingM)
                            .requiredSize(
                                if (model.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone
                            ),
                        tint = MaterialTheme.colors.primary
                    )
                    Text(
                        text = "Filter favourites",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                }

            }
        )
        // The merge-to list shows only the favourites toggle; tag filtering is offered for the
        // Normal type alone.
        if (type != ExerciseListType.MergeTo) {
            Column(
                modifier = Modifier.padding(top = paddingXL)
            ) {
                // Each entry in exerciseTagList becomes its own horizontally scrolling row, built
                // from that entry's value list of tags.
                model.exerciseTagList.forEach { tagType ->
                    LazyRow() {
                        items(tagType.value.size) {
                            ExerciseFilterTagItem(
                                items = tagType.value,
                                viewModel = model,
                                rows = tagType,
                                type = type
                            )(this, it)
                        }
                    }
                }
            }
        }
    }

}

/**
 * Chooses what the bottom sheet shows: the action menu for the selected exercise, or a list of
 * candidate exercises related to it. The merge action in the menu switches the sheet to the list
 * through the view model.
 */
@Composable
private fun BottomSheetContent(
    model: ExerciseSelectionViewModel,
    selection: BottomSheetContentExerciseSelection,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {},
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    // Both actions are built again on every composition, because their background reads
    // MaterialTheme.colors.tint, which can only be read inside a composable.
    val addVariation = IconWithTitle(
        key = BottomSheetActionExercise.AddVariation,
        title = "Create variation",
        icon = Icons.Rounded.Add,
        colors = Coloring(
            contentColor = Color.Black,
            backgroundColor = MaterialTheme.colors.tint,
        )
    )
    val mergeTo = IconWithTitle(
        key = BottomSheetActionExercise.MergeTo,
        title = "Merge To",
        icon = Icons.Rounded.MergeType,
        colors = Coloring(
            contentColor = Color.Black,
            backgroundColor = MaterialTheme.colors.tint,
        )
    )
    val selectedExercise = model.selectedExercise
    // "Merge To" is offered only when the selected exercise has a derivedFrom value. For example,
    // an exercise with derivedFrom set shows two buttons, and one without it shows only "Create
    // variation".
    val bottomSheetActionsBase = if (selectedExercise?.derivedFrom != null) {
        listOf(
            addVariation,
            mergeTo,
        )
    } else {
        listOf(
            addVariation,
        )
    }
    when (selection) {
        BottomSheetContentExerciseSelection.ExerciseSelection -> {
            // With no selected exercise, the ExerciseSelection branch draws nothing.
            if (selectedExercise != null) {
                // Candidates are taken from the merge-to list, which ExerciseFilter filters with
                // its MergeTo type and the mergeToFilterFavourite flag.
                val sourceList = model.filteredMergeToExerciseList

                // The first narrowing keeps only exercises whose category has the same target as
                // the selected exercise.
                val exercisesWithTheSameTarget =
                    sourceList.filter { it.category.target == selectedExercise.category.target }
                // Keep exercises using the same equipment as the selected one, excluding the selected one itself
                val targetList = exercisesWithTheSameTarget
                    .filter {
                        it.tags.isNotEmpty() &&
                            it.tags.firstOrNull { tag -> tag.groupKey == "equipment" } == selectedExercise.tags.firstOrNull { tag -> tag.groupKey == "equipment" }
                    }
                    .filter { it != selectedExercise }
                // The whole candidate list goes to one MergeToSearchItem in a single lazy item, so
                // that item lays out every row itself.
                LazyColumn {
                    items(1) {
                        MergeToSearchItem(
                            index = it,
                            viewModel = model,
                            hideKeyboard = hideKeyboard,
                            onFocusClear = onFocusClear,
                            potentialExercises = targetList,
                            selectedExercise = selectedExercise,
                            sheetState = sheetState,
                            scope = scope,
                        )
                    }
                }
            }
        }

        // The action menu: a heading and then one tappable icon with its title for each entry of
        // bottomSheetActionsBase.
        BottomSheetContentExerciseSelection.Actions -> {
            Column(
                modifier = Modifier.padding(paddingXL)
            ) {
                Text(
                    text = "Exercise action",
                    modifier = Modifier.padding(bottom = paddingXL * 2),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.h5.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Row(
                    modifier = Modifier.padding(horizontal = paddingXL),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The buttons are laid out left to right in list order, so "Create variation"
                    // always comes first.
                    bottomSheetActionsBase.forEach { iconWithTitle ->
                        Column(
                            modifier = Modifier
                                .padding(end = paddingXL * 2)
                                .wrapContentSize()
                                // AddVariation hides the sheet and opens the derive screen;
                                // MergeTo moves the sheet to the ExerciseSelection content.
                                .noRippleClickable(
                                    BottomSheetActionClick(iconWithTitle, model, sheetState, scope)
                                ),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The icon is drawn at extra-large size with a filled background,
                            // using the action's own colours.
                            VMP_Icon(
                                icon = iconWithTitle.icon,
                                size = IconSize.XL,
                                isTablet = model.isTablet(),
                                colors = Coloring(
                                    contentColor = iconWithTitle.colors.contentColor,
                                    backgroundColor = iconWithTitle.colors.backgroundColor,
                                ),
                                modifier = Modifier.padding(bottom = paddingM),
                                isBackgroundVisible = true,
                            )
                            // The fixed 54.dp width with at most two lines makes longer titles
                            // such as "Create variation" wrap under the icon instead of widening
                            // the button.
                            Text(
                                text = iconWithTitle.title,
                                modifier = Modifier.requiredWidth(54.dp),
                                maxLines = 2,
                                color = MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.subtitle1.copy(
                                    textAlign = TextAlign.Center
                                ),
                            )
                        }
                    }
                }
            }
        }

        else -> {}
    }

}
