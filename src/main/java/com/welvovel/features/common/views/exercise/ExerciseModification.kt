/*
 * Builds the Compose form for editing an exercise, reading all state from
 * ExerciseModificationViewModel and sending every edit back through its handler methods.
 * ExerciseModification shows any pending alert, then a LazyColumn with a single item whose body
 * comes from ExerciseItemContent. That item receives a shared hideKeyboard flag, which a tap
 * anywhere on the list background sets. ExerciseDefinition, ExerciseDetail and ExerciseVariation
 * each render a section inside an InfoSpace card, and VariationListItem builds one dropdown per
 * tag group whose choices call onTagSelected. The private helpers at the end fill the definition
 * card with the caption, the tag chips or an empty placeholder.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import com.example.ui.data.CustomDropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData
import com.example.ui.widgets.SimpleTextField
import com.example.ui.widgets.TextDropDownMenu
import com.example.ui.widgets.TextFieldWithTitleAndOptUnit
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.widgets.ValueListItem

@Composable
fun ExerciseModification(
    viewModel: ExerciseModificationViewModel,
    modifier: Modifier = Modifier
) {

    // The dialog needs two things: alertType must be set, and getAlert must then return a non-null
    // alert; if either fails, nothing is drawn.
    if (viewModel.alertType != null) {
        viewModel.getAlert()?.let { alert ->
            VMP_AlertDialog(alert = alert)
        }
    }

    // Remembered so the flag survives recomposition; within this file it is only ever switched to
    // true, by the background tap below.
    val hideKeyboard = remember {
        mutableStateOf(false)
    }

    // The click handler sits on the whole list, so tapping any area that does not consume the tap
    // raises hideKeyboard without showing a ripple.
    LazyColumn(
        modifier = modifier.noRippleClickable {
            hideKeyboard.value = true
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // count = 1 places the entire form in one lazy item, so the list scrolls it as a single
        // block.
        items(
            count = 1
        ) {
            ExerciseItemContent(
                viewModel,
                hideKeyboard
            ).run { Content() }
        }
    }

}

@Composable
internal fun ExerciseDefinition(
    model: ExerciseModificationViewModel,
    modifier: Modifier = Modifier
) {
    InfoSpace(
        data = InfoSpaceData(
            "Definition",
            "An exercise is defined uniquely by the selected variations."
        ),
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // last is true exactly when the condition on the following if is false, so this row is
            // styled as final only when no second row is drawn beneath it. While
            // derivedFromExercise is null, the ripple is transparent, so presses show no visible
            // feedback, yet onClick still calls onSelectExerciseClick.
            BaseListItemLayout(
                last = model.derivedFromExercise == null && model.selectedTags.isEmpty() && model.extension.isBlank(),
                isTablet = model.isTablet(),
                onClick = { model.onSelectExerciseClick() },
                rippleIndication = if (model.derivedFromExercise == null) ripple(color = Color.Transparent) else LocalIndication.current
            ) {
                DefinitionItemContent(model = model)
            }
            // Example: derivedFromExercise set and no tags selected means the first row is not
            // last, and the else branch adds the placeholder row.
            if (model.derivedFromExercise != null || model.selectedTags.isNotEmpty() || model.extension.isNotBlank()) {
                if(model.selectedTags.isNotEmpty()) {
                    // requiredHeight pins the chip row at 44dp even if the parent offers other
                    // constraints; chips scroll horizontally.
                    LazyRow(
                        modifier = Modifier
                            .requiredHeight(44.dp)
                            .padding(horizontal = paddingXL),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DefinitionTags(model = model)
                    }
                } else {
                    // The else branch also covers a non-blank extension with no tags, so "No
                    // variations selected" still appears there.
                    BaseListItemLayout(
                        last = true,
                        isTablet = model.isTablet()
                    ) { //If no variations
                        DefinitionEmptyContent(model = model)
                    }
                }
            }
        }

    }
}


@Composable
internal fun ExerciseDetail(
    model: ExerciseModificationViewModel,
    modifier: Modifier = Modifier,
    hideKeyBoard: Boolean = false,
    onFocusClear: () -> Unit = {}
) {

    // All three fields get the same hideKeyBoard value and onFocusClear callback, so one signal
    // from the caller affects each of them alike.
    InfoSpace(
        data = InfoSpaceData(
            "Description",
            "An alias can be used to shorten long names. Use a video link and descriptions to provide further information for your athlete."
        ),
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TextFieldWithTitleAndOptUnit(
                text = model.alias,
                onTextValueChange = { model.handleAliasChange(it) },
                title = "Alias",
                placeholder = "Name",
                isTablet = model.isTablet(),
                hideKeyboard = hideKeyBoard,
                onFocusClear = onFocusClear
            )
            TextFieldWithTitleAndOptUnit(
                text = model.videoLink,
                onTextValueChange = { model.handleVideoLinkChange(it) },
                title = "Video",
                placeholder = "Link",
                isTablet = model.isTablet(),
                hideKeyboard = hideKeyBoard,
                onFocusClear = onFocusClear
            )
            // The description uses character-level capitalization, the same setting as the
            // extension field in ExerciseVariation.
            SimpleTextField(
                text = model.description,
                onTextValueChange = { model.handleDescriptionChange(it) },
                placeholder = "Exercise description",
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                isTablet = model.isTablet(),
                hideKeyboard = hideKeyBoard,
                onFocusClear = onFocusClear
            )
        }
    }
}

@Composable
internal fun ExerciseVariation(
    model: ExerciseModificationViewModel,
    modifier: Modifier = Modifier,
    hideKeyBoard: Boolean = false,
    onFocusClear: () -> Unit = ExerciseVariationEmptyAction
) {
    InfoSpace(
        data = InfoSpaceData(
            "Variations",
            "Try to create your exercises from the variations above. Only use the name variation if needed."
        ),
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // exerciseVariations maps a group key to its tags; each entry gets one row, and last
            // keeps its default of false, so every row draws a divider.
            model.exerciseVariations.forEach {
                VariationListItem(
                    model = model,
                    entry = it
                )
            }

            // The free-text extension field appears only when the exercise is derived from another
            // one or the intention is Create.
            if (model.derivedFromExercise != null || model.intention == Intention.Create) {
                TextFieldWithTitleAndOptUnit(
                    text = model.extension,
                    onTextValueChange = ExerciseExtensionChangeHandler(model),
                    title = "Variation",
                    description = "Special exercise",
                    placeholder = "Name",
                    isTablet = model.isTablet(),
                    hideKeyboard = hideKeyBoard,
                    onFocusClear = onFocusClear,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                )
            }
        }
    }
}

@Composable
private fun VariationListItem(
    model: ExerciseModificationViewModel,
    entry: Map.Entry<String, List<ExerciseTag>>,
    last: Boolean =  false) {
    // Remembered per row and passed to TextDropDownMenu as showMenu; each item's click handler
    // below sets it back to false to close the menu.
    val dropDownOpen = remember { mutableStateOf(false) }
    // toMutableList makes a copy, so appending the synthetic entry leaves entry.value unchanged;
    // the group key "equipment" gets no "Unselect" entry.
    val list = entry.value.toMutableList()
    if(entry.key != "equipment") {
        list.add(
            ExerciseTag(
                name = "Unselect",
                groupKey = entry.key
            )
        )
    }
    val items = mutableListOf<DropDownMenuItems>()
    list.forEach { exerciseTag ->
        val item = CustomDropDownMenuItem(title = exerciseTag.name,
            id = exerciseTag.name)
        // Only real tags get the radio-button icon pair; the synthetic "Unselect" row is shown as
        // plain text.
        if(exerciseTag.name != "Unselect") {
            item.iconImageVector = Icons.Outlined.RadioButtonUnchecked
            item.onToggleIconImageVector = Icons.Outlined.RadioButtonChecked
        }

        // toggleState relies on ExerciseTag equality against selectedTags. A click first passes
        // the tag to onTagSelected, including the synthetic "Unselect" tag that carries the group
        // key, and then closes the menu.
        items.add(
            DropDownMenuItems(
                customDropDownMenuItem = item,
                toggleState = model.selectedTags.contains(exerciseTag)
            ) {
                model.onTagSelected(exerciseTag)
                dropDownOpen.value = false
            })
    }

    Column(
        modifier = Modifier
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = paddingXL, vertical = paddingM),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(0.75f)
                    .padding(end = paddingM),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Group name and description are read from the first tag, so each group must hold
                // at least one tag: first() throws on an empty list.
                Text(
                    text = entry.value.first().groupName,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body1,
                )
                Text(
                    text = entry.value.first().groupDescription,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.subtitle2,
                )
            }
            // The caption is the name of the first selected tag whose groupKey matches this group.
            // Example: if a selected tag with groupKey "grip" is named "Wide", the "grip" row
            // shows "Wide"; with no match it shows "Select".
            val selected =
                model.selectedTags.firstOrNull { it.groupKey == entry.key }?.name ?: "Select"
            TextDropDownMenu(
                text = selected,
                showMenu = dropDownOpen,
                textStyle = MaterialTheme.typography.caption,
                menuItems = items
            )
        }
        // The divider is skipped only for a row marked last, and the caller in this file never
        // marks one.
        if(!last) {
            VMP_Divider(
                startIntent = paddingXL
            )
        }
    }
}

/**
 * Caption of the definition row: the exercise it is derived from, or the prompt to pick one.
 */
@Composable
private fun DefinitionItemContent(model: ExerciseModificationViewModel) {
    // A null caption from the view model is shown as an empty string rather than hiding the row.
    Text(
        text = model.getSelectExerciseCaption() ?: "",
        color = MaterialTheme.colors.primary,
        style = MaterialTheme.typography.body2,
    )
}

/**
 * One chip per selected variation tag, in the order of selectedTags.
 */
private fun LazyListScope.DefinitionTags(model: ExerciseModificationViewModel) {
    // Each chip carries its own end padding, so the last chip also keeps a trailing gap before the
    // row's edge padding.
    items(model.selectedTags) { tag ->
        ValueListItem(
            value = tag.name,
            modifier = Modifier.padding(end = paddingM),
        )
    }
}

/**
 * Placeholder shown in place of the tag row while no variation is selected.
 */
@Composable
private fun DefinitionEmptyContent(model: ExerciseModificationViewModel) {
    Text(
        text = "No variations selected",
        color = MaterialTheme.colors.secondary,
        style = MaterialTheme.typography.body2,
    )
}
