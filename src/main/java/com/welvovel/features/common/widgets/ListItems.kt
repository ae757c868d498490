/*
 * Builds Compose list rows for workouts, value chips, block normatives, users, groups, exercises,
 * generic selectable entries and a selection summary. Callers supply data and callbacks, and they
 * own expansion through workout.expanded with expandMore/expandLess. The user, group and exercise
 * rows also keep a local selection flag that flips after the caller's onClick runs.
 * RegularLazyListItem checks the runtime type of DataWithSelection.data and hands it to
 * SelectedListItem, SelectableLazyListItem or a plain Text. SelectedListItem can only draw Group
 * and User values. The workout card draws each workout item through WorkoutExerciseListItem in
 * ascending order.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.data.Coloring
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.IconSize
import com.example.ui.theming.tint
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.VMP_Icon
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.WorkoutListItemData
import com.welvovel.features.common.utils.convertBase64ToImageBitmap
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.compose.foundation.shape.RoundedCornerShape
import com.example.ui.theming.highlightSecondary
import com.example.ui.widgets.ValueWithUnitListItem
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.WorkoutBlock
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.RadioButtonIcon
import com.welvovel.database.entities.Group
import com.welvovel.features.common.utils.clickableSingle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.CheckCircle
import com.welvovel.features.common.data.GroupColors
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.outlined.Grade as OutlinedGrade
import androidx.compose.material.icons.rounded.Grade
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.ui.theming.cardBackground
import com.welvovel.database.entities.Exercise
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.tooling.preview.Preview
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.primaryInverted
import com.welvovel.database.entities.Workout
import androidx.compose.ui.graphics.vector.ImageVector
import com.welvovel.database.entities.AbstractSynchronizableEntity

/**
 * Workout card with three parts: a header, a divider and the sorted workout items. The header
 * holds an optional scheduled date, the name, up to two overlapping participant avatars plus a "+"
 * marker, an optional note and an edit/remove menu. The card does not store whether it is
 * expanded. The toggle icon calls expandLess when workout.expanded is true and expandMore
 * otherwise, so the caller must flip that flag and recompose for the icon and the items to change.
 */
@Composable
fun WorkoutListItem(
    workout: WorkoutListItemData,
    captionTextStyle: TextStyle,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onDropDownMenuClick: ((DropDownMenuItem) -> Unit)? = null,
    showInformation: Boolean = true,
    visibleParticipants: ((WorkoutListItemData) -> List<User>)? = null,
    expandOption: Boolean = true,
    expandMore: () -> Unit,
    expandLess: () -> Unit,
    getOutputValueAndUnitForNormative: (Normative) -> ValueUnit,
    isTablet: Boolean,
    clip: Shape = MaterialTheme.shapes.medium,
) {
    // Without a visibleParticipants callback the list is empty. The card then shows no avatars and
    // adds no end padding.
    val participants = visibleParticipants?.invoke(workout)?: listOf()
    // At most the first two participants get their own avatar. For example, five participants give
    // two avatars plus the "+" marker.
    val avatars =
        if (participants.size > 2) participants.subList(0, 2) else participants
    // The offset step is the XSmall avatar size minus a padding, which is less than an avatar's
    // width. Each later avatar therefore overlaps the one before it.
    val avatarSize = if (isTablet) AvatarSize.XSmall.sizeTablet - paddingL else AvatarSize.XSmall.sizePhone - paddingM

    // The card always gets a click lambda. When onClick is null, tapping the card does nothing.
    VMP_Card(
        modifier = modifier.clip(clip),
        onClick = { onClick?.invoke() }
    ) {
        Column(
            modifier = Modifier.padding(vertical = paddingM)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = paddingXL),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // The date line needs three things: information is shown, the stored state
                    // equals WorkoutState.Scheduled.value, and a scheduled date exists. Any other
                    // state shows no date.
                    if (showInformation && workout.workout.state == WorkoutState.Scheduled.value &&
                        workout.workout.scheduledDate != null) {
                        // The pattern gives a two-digit day, an abbreviated month name and a
                        // four-digit year. The month name follows the device's default locale, and
                        // the time follows the system zone.
                        Text(
                            text = DateTimeFormatter.ofPattern("dd. MMM yyyy")
                                .withLocale(Locale.getDefault())
                                .withZone(ZoneId.systemDefault())
                                .format(workout.workout.scheduledDate),
                            modifier = Modifier.padding(end = paddingS),
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // An empty name is shown as "No name". The text stays on one line with an
                        // ellipsis, and its weight lets the avatar box on the right keep its own
                        // width.
                        Text(
                            text = workout.workout.name.ifEmpty { "No name" },
                            modifier = Modifier
                                .padding(end = paddingS)
                                .weight(1f),
                            color = MaterialTheme.colors.primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = captionTextStyle
                        )
                        if (showInformation) {
                            // Avatars overlap by offset, so the end padding reserves room for the shifted ones
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(
                                        end = when {
                                            // The padding matches how far the last avatar is
                                            // shifted. Two participants shift the second avatar by
                                            // one step, so one step is reserved. Three or more put
                                            // the "+" two steps over, so two steps are reserved.
                                            // One or zero participants reserve nothing.
                                            participants.size == 2 -> avatarSize
                                            participants.size > 2 -> avatarSize * 2
                                            else -> 0.dp
                                        }
                                    ), contentAlignment = Alignment.TopStart
                            ) {
                                // Each avatar is offset by its index in the full participants
                                // list, so the first sits at 0 and the second at one step.
                                avatars.forEach {
                                    // A user with a base64 image gets it decoded into a bitmap.
                                    // Without one, Avatar receives null and only the name.
                                    Avatar(
                                        name = it.name,
                                        size = AvatarSize.XSmall,
                                        isTablet = isTablet,
                                        modifier = Modifier.offset(x = avatarSize * participants.indexOf(it)),
                                        imageBitmap = it.image?.let { base64 ->
                                            base64.convertBase64ToImageBitmap()
                                        })
                                }
                                // The "+" marker takes the third slot, two steps from the start,
                                // and appears only when some participants are not drawn.
                                if (participants.size > 2) {
                                    Avatar(
                                        name = "+",
                                        size = AvatarSize.XSmall,
                                        isTablet = isTablet,
                                        modifier = Modifier.offset(x = avatarSize * 2)
                                    )
                                }
                            }
                        }
                    }
                    // A note that is not null is shown even if it is empty. A null note skips the
                    // line.
                    workout.workout.note?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                        )
                    }
                }

                // The menu's open flag is remembered per card, so it survives recomposition. It is
                // not shared with the caller.
                val expanded = remember { mutableStateOf(false) }
                if (showInformation) {
                    // Both entries set their onClick to forward their own standard item to
                    // onDropDownMenuClick. The !! holds because each entry here is built with a
                    // standard item. With a null onDropDownMenuClick the menu still opens, but
                    // choosing an entry does nothing.
                    IconDropDownMenu(
                        showMenu = expanded,
                        menuItems = listOf(
                            DropDownMenuItems(
                                standardDropDownMenuItem = DropDownMenuItem.EditWorkout
                            ),
                            DropDownMenuItems(
                                standardDropDownMenuItem = DropDownMenuItem.RemoveWorkout
                            ),
                        ).onEach { menuItem ->
                            menuItem.onClick = { onDropDownMenuClick?.invoke(menuItem.standardDropDownMenuItem!!) }
                        },
                        modifier = Modifier.offset(x = paddingXL),
                        isTablet = isTablet
                    )
                }
            }
            // The divider separates the header from the list of workout items.
            VMP_Divider(modifier = Modifier.padding(vertical = paddingM))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingXL)
            ) {
                // Items are drawn in ascending order. Each item gets the card's expanded flag. An
                // item is marked last when it equals the item with the highest order. An empty
                // list draws nothing and never calls maxBy.
                workout.workout.workoutItems.sortedBy { it.order }.forEach {
                    WorkoutExerciseListItem(
                        workoutItem = it,
                        isTablet = isTablet,
                        getOutputValueAndUnitForNormative = getOutputValueAndUnitForNormative,
                        expanded = workout.expanded,
                        last = it == workout.workout.workoutItems.maxBy { it.order }
                    )
                }
            }

            // With expandOption false, no toggle is drawn and the card stays in whatever expansion
            // state workout.expanded holds.
            if (expandOption)
                VMP_Icon(
                    icon = if (workout.expanded) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                    size = IconSize.L,
                    isTablet,
                    colors = Coloring(MaterialTheme.colors.tint, Color.Transparent),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = paddingXL, bottom = paddingM),
                    onClick = {
                        if (workout.expanded) expandLess() else expandMore()
                    },
                )
        }
    }
}

/**
 * Pill chip showing a single string. It becomes clickable only when onClick is given, and then it
 * is clipped to the same shape and uses a click without a ripple. By default it uses the primary
 * colour as background and highlightSecondary for the text.
 */
@Composable
fun ValueListItem(
	value: String,
	modifier: Modifier = Modifier,
	colors: Coloring = Coloring(
		backgroundColor = MaterialTheme.colors.primary,
		contentColor = MaterialTheme.colors.highlightSecondary,
	),
	textStyle: TextStyle = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
	shape: Shape = RoundedCornerShape(25),
	onClick: (() -> Unit)? = null,
) {
	// wrapContentSize comes first so the card hugs the text. The clickable part is appended after
	// it, so the tap area matches the chip.
	VMP_Card(
		modifier = modifier.wrapContentSize().then(
			if (onClick == null) Modifier else Modifier.clip(shape).noRippleClickable(onClick)
		),
		color = colors.backgroundColor,
		shape = shape,
		content = {
			Text(
				text = value,
				modifier = Modifier.padding(horizontal = paddingM, vertical = 1.dp),
				color = colors.contentColor,
				style = textStyle,
			)
		},
	)
}

/**
 * Row of value/unit pairs, one for each normative of the block, drawn left to right in list order.
 */
@Composable
fun BlockInformationListItem(
	workoutBlock: WorkoutBlock,
	textStyle: TextStyle,
	modifier: Modifier = Modifier,
	getOutputValueAndUnitForNormative: (Normative) -> ValueUnit,
) {
	Row(
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.Top,
		modifier = modifier.wrapContentSize(),
	) {
		(workoutBlock.normativa).forEach {
			// The normativa entries are asserted non-null before conversion, so a null entry
			// throws here. The callback decides the shown value and unit.
			val valueUnit = getOutputValueAndUnitForNormative(it!!)
			// The unit's key is the text shown next to the value.
			ValueWithUnitListItem(
				value = valueUnit.value,
				unit = valueUnit.unit.key,
				modifier = Modifier.padding(end = paddingXL),
				textStyle = textStyle,
				color = MaterialTheme.colors.primary,
			)
		}
	}
}

// This part of the file holds the composables for a single user row in a list, with its
// selection state, avatar, name and group chips, and the horizontal list of groups used by it.
@Composable
fun UserListItem(
    user: User,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    getGroups: (() -> List<Group>)? = null,
    selection: Boolean = false,
    initSelected: Boolean = false,
    navigation: Boolean = false,
    isTablet: Boolean,
    last: Boolean = false
) {
    // The flag is seeded from initSelected only on first composition. Because remember has no key,
    // a later change to initSelected does not reset it.
    val checkedState = remember { mutableStateOf(initSelected) }
    // The lambda is rebuilt only when onClick or the state holder changes. The caller's onClick
    // always runs before the local flag flips.
    val onCheckedChange: () -> Unit = remember(onClick, checkedState) { {
        onClick()
        checkedState.value = !checkedState.value
    } }

    // The whole row is the click target through clickableSingle, and each tap runs
    // onCheckedChange.
    BaseListItemLayout(
        last = last,
        modifier = modifier.clickableSingle(onCheckedChange, 100),
        isTablet = isTablet,
        content = {
            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                // The radio icon appears only in selection mode. The flag still flips on every
                // tap, even when the icon is hidden.
                if (selection) {
                    RadioButtonIcon(
                        selected = checkedState.value,
                        modifier = Modifier.padding(end = paddingM),
                        isTablet = isTablet
                    )
                }
                // The avatar image is decoded from base64 when the user has one. Otherwise the
                // avatar gets null.
                Avatar(user.name, AvatarSize.Small, isTablet, Modifier.padding(end = paddingXL), user.image?.let { it.convertBase64ToImageBitmap() })
                Column(modifier = Modifier.weight(1f)) {
                    // A user with no memberships gets 1dp below the name, the same 1dp that the
                    // group row adds as top padding when it is shown.
                    Text(
                        text = user.name,
                        modifier = Modifier.padding(bottom = (if (user.memberIn.isEmpty()) 1 else 0).dp),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                    // Member groups are listed only when getGroups is supplied and memberIn is not
                    // empty. The groups shown come from getGroups(), not from memberIn.
                    getGroups?.let {
                        if (user.memberIn.isNotEmpty()) {
                            val list = getGroups()
                            UserGroupList(list)
                        }
                    }
                    // Admin groups come straight from adminIn and are shown even when getGroups is
                    // null.
                    if (user.adminIn.isNotEmpty()) {
                        UserGroupList(user.adminIn)
                    }
                }
                if (navigation) NavigationIcon(isTablet = isTablet, color = MaterialTheme.colors.secondary)
            }
        }
    )
}

/**
 * Horizontally scrolling row of group pills, one item for each list index.
 */
@Composable
private fun UserGroupList(list: List<Group>) {
    LazyRow(
        modifier = Modifier.padding(top = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each group shows as one pill in a row that scrolls sideways.
        items(list.size, contentType = UserGroupItemContentType(UserGroupListItemsDefaultKey, list)) {
            // The item content is built for the whole list and then invoked with this item scope
            // and the current index.
            UserGroupItemContent(list)(this, it)
        }
    }
}

// Selectable group row: optional check icon, coloured name chip, members
// amount and a divider unless it is the last item.
@Composable
fun GroupListItem(
    group: Group,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    groupMembersAmount: (() -> String)? = null,
    isTablet: Boolean,
    selection: Boolean = false,
    initSelected : Boolean = false,
    last: Boolean = false
) {
    // The selection is remembered from initSelected on first composition. Each tap runs the
    // caller's onClick first and then flips the flag.
    var selected = remember() { mutableStateOf(initSelected) }
    BaseListItemLayout(
        last = last,
        modifier = modifier,
        isTablet = isTablet,
        onClick = {
            onClick()
            selected.value = !selected.value
        }
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // In selection mode a filled check icon tinted with tint marks a selected group.
                // An outlined circle in the secondary colour marks an unselected one.
                if (selection) {
                    val identifier =
                        if (selected.value) Icons.Rounded.CheckCircle else Icons.Outlined.RadioButtonUnchecked
                    val tint =
                        if (selected.value) MaterialTheme.colors.tint else MaterialTheme.colors.secondary

                    Icon(
                        imageVector = identifier,
                        contentDescription = "Checked State",
                        modifier = Modifier
                            .padding(end = paddingXL)
                            .requiredSize(if (isTablet) IconSize.S.sizeTablet else IconSize.S.sizePhone),
                        tint = tint
                    )
                }
                // The chip colour comes from GroupColors.fromKey(group.color). The light or dark
                // variant follows the theme, at 25% alpha behind the name.
                Box(
                    modifier = Modifier
                        .background(
                            (if (MaterialTheme.colors.isLight) GroupColors.fromKey(group.color).colorLight else GroupColors.fromKey(
                                group.color
                            ).colorDark).copy(alpha = 0.25f),
                            RoundedCornerShape(33)
                        )
                        .padding(horizontal = paddingS),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = group.name,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The count text and the person icon appear only when groupMembersAmount is
                // supplied. The callback runs on every recomposition of this row.
                if (groupMembersAmount != null) {
                    Text(
                        text = groupMembersAmount(),
                        modifier = Modifier.padding(end = paddingS),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body1
                    )
                    Icon(
                        imageVector = Icons.Outlined.Person,
                        contentDescription = "Assigned Athletes Icon",
                        modifier = Modifier.requiredSize(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                        tint = MaterialTheme.colors.primary
                    )
                }
            }
        }
        // A divider inset by paddingXL follows every row except the one marked last.
        if (!last) VMP_Divider(modifier = Modifier.padding(start = paddingXL))
    }
}

/**
 * Exercise row with two states. Assigned exercises show their name, optional details and an
 * optional favourite star, and they forward long clicks. Unassigned exercises show a lock and an
 * explanatory text, and they ignore long clicks. Selection mode adds a radio icon and removes the
 * favourite column.
 */
@Composable
fun ExerciseListItem(
    exercise: Exercise,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    favour: ((Exercise) -> Unit)? = null,
    isTablet: Boolean,
    last: Boolean = false,
    selection: Boolean = false,
    navigation: Boolean = false,
    initSelected: Boolean = false,
) {
    // Not remembered: the selection starts again from initSelected whenever the caller recomposes this item.
    var selected by mutableStateOf(initSelected)
    // The caller's onClick runs before the local selection flips.
    val selectableClick = {
        onClick()
        selected = !selected
    }
    BaseListItemLayout(
        last = last,
        modifier = modifier.clickableSingle(
            onClick = selectableClick,
        ),
        isTablet = isTablet,
        onLongClick = {
            if (exercise.checkIfUnassigned().not()) {
                // Long clicks reach the caller only for exercises where checkIfUnassigned() is
                // false.
                onLongClick?.invoke()
            }
        },
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // In selection mode no favourite column follows. Otherwise the weights 1 and 0.2 split
            // the width, so the star column gets one sixth and the main part five sixths.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(
                        weight = if (selection) .80f else 1f
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio icon takes a weight of 0.1 inside the main part.
                if (selection)
                    RadioButtonIcon(
                        selected = selected,
                        modifier = Modifier
                            .weight(
                                weight = 0.1f
                            )
                            .padding(end = paddingM),
                        isTablet = isTablet,
                    )
                // The lock marks an exercise that checkIfUnassigned() reports as unassigned, and
                // it also takes a weight of 0.1.
                if (exercise.checkIfUnassigned()) {
                    VMP_Icon(
                        icon = Icons.Rounded.Lock,
                        size = IconSize.S,
                        colors = Coloring(MaterialTheme.colors.tint, MaterialTheme.colors.cardBackground),
                        modifier = Modifier
                            .weight(
                                weight = 0.10f
                            )
                            .padding(end = paddingXL),
                        isTablet = isTablet,
                    )
                }
                // The text column has a weight of 0.9. In selection mode with a locked exercise,
                // the weights add up to 1.1, so the text gets 0.9/1.1, about 82% of the space left
                // after the navigation icon.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(
                        weight = 0.9f
                    )
                ) {
                    Text(
                        exercise.name1,
                        modifier = Modifier,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
                        color = MaterialTheme.colors.primary
                    )
                    if (exercise.checkIfUnassigned()) {
                        Text(
                            text = "You need to assign this exercise to the new exercise catalogue before use.",
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.secondary
                        )
                    }
                    // Details show only when checkForVisibleDetails() is true. orEmpty() turns a
                    // null result into an empty line.
                    if (exercise.checkForVisibleDetails()) {
                        Text(
                            exercise.details().orEmpty(),
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
                if (navigation)
                NavigationIcon(
                    color = MaterialTheme.colors.secondary,
                    isTablet = isTablet
                )
            }
            // The favourite column exists only outside selection mode.
            if (selection.not()) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(
                            weight = .20f
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The star shows only for assigned exercises and only when favour is supplied.
                    // It is filled when exercise.favorite is true and outlined otherwise. Tapping
                    // it passes the exercise to favour.
                    if (exercise.checkIfUnassigned().not() && favour != null) {
                        VMP_Icon(
                            icon = if (exercise.favorite) Icons.Rounded.Grade else Icons.Outlined.OutlinedGrade,
                            size = IconSize.L,
                            colors = Coloring(MaterialTheme.colors.tint, MaterialTheme.colors.cardBackground),
                            onClick = { favour(exercise) },
                            isTablet = isTablet,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one DataWithSelection entry according to the runtime type of its data. The branches are
 * tried top to bottom and the first matching type wins. Types with no branch are shown as
 * toString() text, and only that fallback reports its height.
 */
@Composable
fun RegularLazyListItem(
    item: DataWithSelection, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null,
    overrideTextStyle: TextStyle? = null,
    onHeightMeassured: (Int) -> Unit = { _ -> }
) {
    // Only the ColumnDefinition.Short branch uses this style. The chip branches fall back to body2
    // with medium weight instead.
    val textStyle = if (overrideTextStyle != null) overrideTextStyle else MaterialTheme.typography.body2

    when (item.data) {
        is ColumnDefinition.InTable -> {
            // Table columns are drawn as chips, and the chip counts as selected when isChecked is
            // true.
            SelectedListItem(
                modifier = modifier,
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is ColumnDefinition.Short ->
            SelectableLazyListItem(
                modifier = if (onClick != null) modifier.clickableSingle({ onClick() }) else modifier,
                text = item.data.name,
                textStyle = textStyle
            ) { null }

        is User -> {
            // Users are drawn as chips, and the chip counts as selected when isChecked is true.
            SelectedListItem(
                modifier = modifier,
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is Group -> {
            // Groups are drawn as chips tinted with their group colour unless selected.
            SelectedListItem(
                modifier = modifier,
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is AbsPublicEntity -> {
            // Public entities are drawn as a text row with the entity's own icon.
            RegularLazyListItem(modifier = modifier, itemText = item.data.name, item.data.icon, onClick = onClick)
        }

        is Workout ->
            RegularLazyListItem(modifier, item.data.name, null, onClick)

        else -> {
            // The fallback uses the same end and bottom padding as SelectableLazyListItem, with
            // the caller's modifier applied inside wrapContentSize.
            Text(
                item.data.toString(),
                Modifier
                    .wrapContentSize()
                    .then(modifier.padding(end = paddingM, bottom = paddingS))
                    .onGloballyPositioned {
                        // The height in pixels is reported again every time the layout position
                        // changes, not just once.
                        onHeightMeassured(it.size.height)
                    }
            )
        }
    }


}

/**
 * Preview of a short column entry that is not checked.
 */
@Preview
@Composable
fun RegularLazyListItemPreview() {
    RegularLazyListItem(DataWithSelection(ColumnDefinition.Short("Relax My heart", 0), false))
}

@Preview
@Composable
fun RegularLazyListItemPreviewSelected() {
    // Preview of the same entry marked checked. The Short branch does not read isChecked, so it
    // renders the same way.
    RegularLazyListItem(DataWithSelection(ColumnDefinition.Short("Relax My heart", 0), true))
}

/**
 * The text-based row: an optional leading icon and the text, clickable when onClick is given.
 */
@Composable
fun RegularLazyListItem(
    modifier: Modifier = Modifier,
    itemText: String,
    icon: ImageVector?,
    onClick: (() -> Unit)? = null
) {
    // The row is clickable only when onClick is given. The text always uses body2, and the icon
    // lambda just returns the given icon.
    SelectableLazyListItem(
        modifier = if (onClick != null) modifier.clickableSingle({ onClick() }) else modifier,
        text = itemText,
        textStyle = MaterialTheme.typography.body2
    ) { icon }
}

/**
 * A row of text with the leading icon that icon returns, or none for null.
 */
@Composable
fun SelectableLazyListItem(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle,
    icon: () -> ImageVector?
) {
    // The icon lambda runs on every composition. A null result leaves only the text.
    Row(
        modifier = modifier.padding(end = paddingM, bottom = paddingS),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                modifier = Modifier.padding(end = paddingS),
                tint = MaterialTheme.colors.primary
            )
        }
        Text(text = text, color = MaterialTheme.colors.primary, style = textStyle)
    }
}



/**
 * Entity chip with a 33% rounded shape. A selected chip uses highlightTertiary. An unselected
 * Group uses its group colour at 25% alpha, and anything else uses the surface colour. The click
 * is clipped to the same shape and added after the background but before the inner padding, so the
 * whole padded chip responds.
 */
@Composable
fun SelectedListItem(
    item: AbstractSynchronizableEntity,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
    onClick: (() -> Unit)? = null,
    selectedEntity: AbstractSynchronizableEntity? = null
) {
    // Selection needs a non-null selectedEntity that equals item. A null selectedEntity always
    // means not selected.
    val isSelected = selectedEntity != null && item == selectedEntity

    val clickableModifier = if (onClick != null) {
        Modifier.clip(RoundedCornerShape(33)).clickableSingle({ onClick() })
    } else Modifier
    Row(
        modifier
            .padding(end = paddingM)
            .wrapContentSize()
            .background(
                when (isSelected) {
                    true -> MaterialTheme.colors.highlightTertiary
                    else -> {
                        when (item) {
                            is Group -> {
                                if (MaterialTheme.colors.isLight)
                                    GroupColors.fromKey(item.color).colorLight.copy(alpha = .25f)
                                else GroupColors.fromKey(item.color).colorDark.copy(alpha = .25f)
                            }

                            else -> MaterialTheme.colors.surface
                        }
                    }
                },
                RoundedCornerShape(33)
            )
            .then(clickableModifier)
            .padding(horizontal = paddingM, vertical = paddingS),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // A selected Group uses primaryInverted text, and a selected User uses white text. Any
        // other entity type throws, so callers may only pass Group or User.
        when (item) {
            is Group ->
                Text(
                    item.name,
                    color = if (isSelected) MaterialTheme.colors.primaryInverted
                    else MaterialTheme.colors.primary,
                    style = textStyle
                )

            is User ->
                Text(
                    item.name,
                    color = if (isSelected) Color.White
                    else MaterialTheme.colors.primary,
                    style = textStyle
                )

            else -> throw RuntimeException("No display of Entity of such type")
        }

    }
}

@Preview
@Composable
fun SelectedListItemPreview() {
    // The group previews pass no selectedEntity, so each draws the unselected chip for the given
    // colour key.
    SelectedListItem(Group(color = "n0"))
}

@Preview
@Composable
fun SelectedListItemPreviewSelected() {
    SelectedListItem(Group(color = "n0"))
}


@Preview
@Composable
private fun ExerciseListItemPreview() {
    ExerciseListItem(
        Exercise(name = "Run"),
        onClick = {},
        isTablet = false
    )
}

// SelectionOverviewListItem lays out a title, either a horizontal list of
// items or a placeholder chip, and a navigation icon.
@Composable
fun SelectionOverviewListItem(
    title: String,
    items: List<AbstractSynchronizableEntity>,
    placeholder: String,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // The click is added before the padding, so the padded area of the row also responds to taps.
    // Without onClick the row is not clickable.
    var interactableModifier = modifier
    if (onClick != null) {
        interactableModifier = modifier.clickableSingle({ onClick() })
    }
    Row(
        modifier =
            interactableModifier
                .padding(horizontal = paddingXL, vertical = paddingM),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier =
                Modifier
                    .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                modifier = Modifier.padding(bottom = paddingL),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2,
            )

            // A non-empty list scrolls sideways, with the content type and content built for the
            // whole list and looked up by index. An empty list shows the placeholder chip instead.
            if (items.isNotEmpty()) {
                LazyRow(modifier = Modifier.fillMaxWidth()) {
                    items(items.size, contentType = SelectionOverviewItemContentType(SelectionOverviewItemsDefaultKey, items)) {
                        SelectionOverviewItemContent(items)(this, it)
                    }
                }
            } else {
                // The placeholder is a pill with 50% rounding on the surface colour. The outer
                // padding keeps it apart from its neighbours, and the inner padding surrounds the
                // text.
                val placeholderBgModifier =
                    Modifier
                        .padding(end = paddingM)
                        .wrapContentSize()
                        .background(
                            color = MaterialTheme.colors.surface, shape = RoundedCornerShape(50),
                        ).padding(horizontal = paddingM, vertical = paddingS)
                Box(
                    modifier = placeholderBgModifier,
                    Alignment.TopStart,
                ) {
                    Text(
                        placeholder,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.subtitle1,
                    )
                }
            }
        }
        // The navigation icon is drawn even when onClick is null.
        NavigationIcon(
            Modifier.padding(start = paddingXL),
            isTablet = isTablet,
            color = MaterialTheme.colors.secondary,
        )
    }
}
