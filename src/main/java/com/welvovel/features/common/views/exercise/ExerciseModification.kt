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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

@Composable
fun ExerciseModification(
    viewModel: ExerciseModificationViewModel,
    modifier: Modifier = Modifier
) {

    // The dialog shows only when both an alert type and an alert are present.
    if (viewModel.alertType != null) {
        viewModel.alert?.let { alert ->
            VMP_AlertDialog(alert = alert)
        }
    }

    // Remembered across recompositions so that a tap on the list background can ask the fields
    // below to drop the keyboard.
    val hideKeyboard = remember {
        mutableStateOf(false)
    }

    LazyColumn(
        modifier = modifier.noRippleClickable {
            hideKeyboard.value = true
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A single item holds the whole form, so the LazyColumn supplies scrolling rather than
        // recycling.
        items(
            count = 1
        ) {
            ExerciseModificationItem(
                viewModel,
                hideKeyboard
            )
        }
    }

}

@Composable
internal fun ExerciseDefinition(
    model: ExerciseModificationViewModel,
    modifier: Modifier = Modifier
) {
    InfoSpace(
        infoSpaceData = InfoSpaceData(
            "Definition",
            "An exercise is defined uniquely by the selected variations."
        ),
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BaseListItemLayout(
                noContentSpecified = model.derivedFromExercise == null && model.selectedTags.isEmpty() && model.extension.isBlank(),
                isTablet = model.isTablet,
                onClick = { model.onDefinitionClick() },
                rippleEffect = if (model.derivedFromExercise == null) null else LocalIndication.current
            ) {
                DefinitionItemContent(model = model)
            }
            // Same condition as the empty check above, inverted: the second row is added only once
            // some definition content exists.
            if (model.derivedFromExercise != null || model.selectedTags.isNotEmpty() || model.extension.isNotBlank()) {
                if(model.selectedTags.isNotEmpty()) {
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
                    // With a source exercise or an extension but no tags, a placeholder row takes
                    // the place of the tag row.
                    BaseListItemLayout(
                        noContentSpecified = true,
                        isTablet = model.isTablet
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

    InfoSpace(
        infoSpaceData = InfoSpaceData(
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
                value = model.alias,
                onValueChange = { model.aliasChanged(it) },
                title = "Alias",
                placeholder = "Name",
                isTablet = model.isTablet,
                hideKeyBoard = hideKeyBoard,
                onCondition = onFocusClear,
                allCaps = false
            )
            TextFieldWithTitleAndOptUnit(
                value = model.videoLink,
                onValueChange = { model.videoLinkChanged(it) },
                title = "Video",
                placeholder = "Link",
                isTablet = model.isTablet,
                hideKeyBoard = hideKeyBoard,
                onCondition = onFocusClear,
                allCaps = false
            )
            // Unlike the alias and video fields, the description is entered with allCaps set to
            // true.
            SimpleTextField(
                value = model.description,
                onValueChange = { model.descriptionChanged(it) },
                placeholder = "Exercise description",
                allCaps = true,
                isTablet = model.isTablet,
                hideKeyBoard = hideKeyBoard,
                onCondition = onFocusClear
            )
        }
    }
}

@Composable
internal fun ExerciseVariation(
    model: ExerciseModificationViewModel,
    modifier: Modifier = Modifier,
    hideKeyBoard: Boolean = false,
    onFocusClear: () -> Unit = {}
) {
    InfoSpace(
        infoSpaceData = InfoSpaceData(
            "Variations",
            "Try to create your exercises from the variations above. Only use the name variation if needed."
        ),
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            model.exerciseVariations.forEach {
                VariationListItem(
                    model = model,
                    entry = it
                )
            }

            // The free-text variation field is offered when creating, or when the exercise is
            // derived from another one; otherwise it stays hidden.
            if (model.derivedFromExercise != null || model.intention == Intention.Create) {
                TextFieldWithTitleAndOptUnit(
                    value = model.extension,
                    onValueChange = { model.extensionChanged(it) },
                    title = "Variation",
                    subTitle = "Special exercise",
                    placeholder = "Name",
                    isTablet = model.isTablet,
                    hideKeyBoard = hideKeyBoard,
                    onCondition = onFocusClear,
                    allCaps = true,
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
    val dropDownOpen = remember { mutableStateOf(false) }
    // Copied into a mutable list so an extra "Unselect" entry can be appended without touching the
    // group's tag list held by the model.
    val list = entry.value.toMutableList()
    // Every group except "equipment" gets an "Unselect" entry; the equipment group therefore
    // offers no way to clear its selection from this menu.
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
        val item = CustomDropDownMenuItem(groupTitle = exerciseTag.name,
            value = exerciseTag.name)
        // The "Unselect" entry is drawn without radio icons, so it reads as an action rather than
        // a choice.
        if(exerciseTag.name != "Unselect") {
            item.iconImageVector = Icons.Outlined.RadioButtonUnchecked
            item.onToggleIconImageVector = Icons.Outlined.RadioButtonChecked
        }

        items.add(
            DropDownMenuItems(
                item = item,
                isSelected = model.selectedTags.contains(exerciseTag)
            ) {
                // The click is passed straight to the model, including for "Unselect", and the
                // menu closes afterwards.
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
                // The group heading and description come from the first tag, so an entry with an
                // empty tag list throws here; every shown group must hold at least one tag.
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
            // Shows the name of the first selected tag in this group, or "Select" when none is
            // chosen.
            val selected =
                model.selectedTags.firstOrNull { it.groupKey == entry.key }?.name ?: "Select"
            TextDropDownMenu(
                selected = selected,
                expanded = dropDownOpen,
                menuItemTextSize = MaterialTheme.typography.caption,
                menuItems = items
            )
        }
        // The divider is drawn unless the item is marked last; the only caller here never passes
        // last, so every item gets one.
        if(!last) {
            VMP_Divider(
                startIndent = paddingXL
            )
        }
    }
}
