/*
 * The options menu of a technique set card: the menu entries, the data the header button shows
 * and the header button itself, which opens the entries in a drop-down under its icon.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingS
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet

/**
 * One entry of an options menu; action is called with the arguments the menu was given.
 */
data class OptionMenuItem<T>(
    val title: String,
    val action: T
)

/**
 * What an options button shows: its icon (a drawable id), the menu title and the menu content.
 */
data class OptionMenuData(
    val icon: Int,
    val title: String,
    val content: @Composable () -> Unit,
    val isInView: Boolean
)

private typealias SetOptionAction =
        Function4<(WorkoutSessionSet) -> Unit, (WorkoutSessionRep) -> Unit, WorkoutSessionSet?, WorkoutSessionRep?, Unit>

private val deleteSetOption = OptionMenuItem<SetOptionAction>("Delete set") { deleteSet, _, set, _ ->
    set?.let { deleteSet(it) }
}

/** Options of a set card when the session has weighted sets. */
val setDropdownItemsWeight: List<OptionMenuItem<SetOptionAction>> = listOf(deleteSetOption)

/** Options of a set card when no set of the session is weighted. */
val setDropdownItemsNew: List<OptionMenuItem<SetOptionAction>> = listOf(deleteSetOption)

/**
 * Icon button that opens data.content in a drop-down headed by data.title; initiallyExpanded is
 * the initial open state. The icon is a vector resource when isIconVectorType is set, otherwise any drawable.
 * Nothing is shown while data.isInView is false.
 */
@Composable
fun OptionMenuButton(
    initiallyExpanded: Boolean,
    data: OptionMenuData,
    color: Color,
    modifier: Modifier = Modifier,
    size: Int,
    isIconVectorType: Boolean,
    titleStyle: TextStyle,
    onBackground: Color?
) {
    if (!data.isInView) return
    var expanded by remember { mutableStateOf(initiallyExpanded) }
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopEnd
    ) {
        Box(
            modifier = Modifier
                .background(color, CircleShape)
                .noRippleClickable { expanded = !expanded }
                .padding(paddingS)
        ) {
            val tint = onBackground ?: MaterialTheme.colors.primary
            if (isIconVectorType) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = data.icon),
                    contentDescription = data.title,
                    modifier = Modifier.size(size.dp),
                    tint = tint
                )
            } else {
                Icon(
                    painter = painterResource(id = data.icon),
                    contentDescription = data.title,
                    modifier = Modifier.size(size.dp),
                    tint = tint
                )
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            Text(
                text = data.title,
                modifier = Modifier.padding(horizontal = paddingL, vertical = paddingS),
                style = titleStyle,
                color = MaterialTheme.colors.secondary
            )
            data.content()
        }
    }
}
