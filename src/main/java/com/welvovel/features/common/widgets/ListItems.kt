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
    // With no participant selector the list is empty, so no avatars are drawn and the avatar box
    // gets no end padding.
    val participants = visibleParticipants?.invoke(workout)?: listOf()
    // Only the first two participants get their own avatar. Any more are shown as a single "+"
    // avatar.
    val avatars =
        if (participants.size > 2) participants.subList(0, 2) else participants
    // This is the horizontal step between overlapping avatars, not their full size. One padding is
    // taken off the XSmall size so each avatar partly covers the one before it.
    val avatarSize = if (isTablet) AvatarSize.XSmall.sizeTablet - paddingL else AvatarSize.XSmall.sizePhone - paddingM

    // The card always takes clicks. With onClick null a tap just does nothing.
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
                    // The date shows only for scheduled workouts that have a date. It is formatted
                    // in the default locale and system time zone, so the same workout can show a
                    // different day on devices in other zones.
                    if (showInformation && workout.workout.state == WorkoutState.Scheduled.value &&
                        workout.workout.scheduledDate != null) {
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
                                            // Two participants means the second avatar is shifted
                                            // by one step, so one step of padding is reserved.
                                            participants.size == 2 -> avatarSize
                                            // With more than two, the second avatar sits at one
                                            // step and the "+" avatar at two steps, so two steps
                                            // are reserved.
                                            participants.size > 2 -> avatarSize * 2
                                            else -> 0.dp
                                        }
                                    ), contentAlignment = Alignment.TopStart
                            ) {
                                avatars.forEach {
                                    Avatar(
                                        initials = it.name,
                                        avatarSize = AvatarSize.XSmall,
                                        isTablet = isTablet,
                                        modifier = Modifier.offset(x = avatarSize * participants.indexOf(it)),
                                        profileImage = it.image?.let { base64 ->
                                            convertBase64ToImageBitmap(
                                                base64 = base64
                                            )
                                        })
                                }
                                // The "+" avatar takes the third slot, at two steps, right after
                                // the two shown avatars.
                                if (participants.size > 2) {
                                    Avatar(
                                        initials = "+",
                                        avatarSize = AvatarSize.XSmall,
                                        isTablet = isTablet,
                                        modifier = Modifier.offset(x = avatarSize * 2)
                                    )
                                }
                            }
                        }
                    }
                    workout.workout.note?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                        )
                    }
                }

                // This state is remembered even when the menu is hidden, so its open flag survives
                // changes to showInformation.
                val expanded = remember { mutableStateOf(false) }
                if (showInformation) {
                    IconDropDownMenu(
                        expandedState = expanded,
                        items = listOf(
                            DropDownMenuItems(
                                item = DropDownMenuItem.EditWorkout
                            ),
                            DropDownMenuItems(
                                item = DropDownMenuItem.RemoveWorkout
                            ),
                        ).onEach { menuItem ->
                            menuItem.onClick = { onDropDownMenuClick?.invoke(menuItem.item) }
                        },
                        modifier = Modifier.offset(x = paddingXL),
                        isTablet = isTablet
                    )
                }
            }
            // This divider separates the header from the exercise list and is drawn whether or not
            // showInformation is set.
            VMP_Divider(modifier = Modifier.padding(vertical = paddingM))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingXL)
            ) {
                // Exercises are drawn in ascending order. isLast is true for the item whose order
                // equals the largest one; the list is non-empty here, so maxBy always has an
                // element.
                workout.workout.workoutItems.sortedBy { it.order }.forEach {
                    WorkoutExerciseListItem(
                        item = it,
                        isTablet = isTablet,
                        getOutputValueAndUnitForNormative = getOutputValueAndUnitForNormative,
                        expanded = workout.expanded,
                        isLast = it == workout.workout.workoutItems.maxBy { it.order }
                    )
                }
            }

            // The icon follows workout.expanded, which the caller owns. A tap only asks the caller
            // to expand or collapse, and nothing changes here until new data arrives.
            if (expandOption)
                VMP_Icon(
                    imageVector = if (workout.expanded) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                    size = IconSize.L,
                    isTablet,
                    coloring = Coloring(MaterialTheme.colors.tint, Color.Transparent),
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
