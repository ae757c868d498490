/*
 * Builds a nested dropdown menu from a list of metrics and shows it behind two kinds of clickable
 * trigger. getDropDownMenuForMetrics turns the metrics into a menu tree: metrics of category Other
 * sit at the top level, Technique, Performance and Velocity metrics go into submenus, and optional
 * extra items come last. Both composables share an open flag, which the trigger row sets to true
 * and BasicDropDownMenu reads. A clicked id is first matched against the extra items; otherwise it
 * is parsed as a metric id, the metric is looked up and passed to onClick, and the menu closes.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.tint
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.BasicDropDownMenu
import com.example.ui.widgets.dropdown.MenuItem
import com.example.ui.widgets.dropdown.dropDownMenu
import com.welvovel.features.common.data.Category
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getMetricWithId
import com.welvovel.features.common.data.getOutputUnit
import java.util.Locale

/**
 * Metric ids are stored as strings with toString, so the click handlers can turn them back into
 * numbers with toInt. Within each group, metrics keep the order of the input list.
 */
fun getDropDownMenuForMetrics(
    metrics: List<VmpMetric>,
    additionalItem: List<DropDownMenuItems>? =  null
):MenuItem<String>{

    return dropDownMenu<String> {

        metrics.filter { it.category == Category.Other }.forEach {
            item(id = it.id.toString(), text = it.title)
        }

        // The Technique header is always added, even when no metric has this category; in that
        // case its submenu has no children. The Performance and Velocity blocks below work the
        // same way.
        item(id = "technique", text = "Technique") {
            metrics.filter { it.category == Category.Technique }.forEach {
                item(id = it.id.toString(), text = it.title)
            }
        }

        item(id = "performance", text = "Performance") {
            metrics.filter { it.category == Category.Performance }.forEach {
                item(id = it.id.toString(), text = it.title)
            }
        }

        item(id = "velocity", text = "Velocity") {
            metrics.filter { it.category == Category.Velocity }.forEach {
                item(id = it.id.toString(), text = it.title)
            }
        }

        // A null list adds nothing. When an entry has both kinds set, only the custom item is
        // used; an entry with neither is skipped.
        additionalItem?.forEach { dropDownMenuItem ->

            if(dropDownMenuItem.customDropDownMenuItem!=null){
                val it = dropDownMenuItem.customDropDownMenuItem!!
                item(
                    id = it.id,
                    text = it.title,
                    content ={
                        val onToggleIconImageVector = it.onToggleIconImageVector
                        if(onToggleIconImageVector!=null && dropDownMenuItem.toggleState){
                            // At most one icon is drawn. When toggleState is true, the on-toggle
                            // icon is shown; when it is false, the plain icon is shown. If the
                            // vector for the current state is null, no icon appears.
                            icon(imageVector = onToggleIconImageVector)
                        }
                        val iconImageVector = it.iconImageVector
                        if(iconImageVector!=null && !dropDownMenuItem.toggleState){
                            icon(imageVector = iconImageVector)
                        }
                    }
                )
            }

            else if(dropDownMenuItem.standardDropDownMenuItem!=null) {
                // This branch mirrors the custom branch: same id, title and icon choice by
                // toggleState, but the values come from the standard item.
                val it = dropDownMenuItem.standardDropDownMenuItem!!
                item(
                    id = it.id,
                    text = it.title,
                    content ={
                        val onToggleIconImageVector = it.onToggleIconImageVector
                        if(onToggleIconImageVector!=null && dropDownMenuItem.toggleState){
                            icon(imageVector = onToggleIconImageVector)
                        }
                        val iconImageVector = it.iconImageVector
                        if(iconImageVector!=null && !dropDownMenuItem.toggleState){
                            icon(imageVector = iconImageVector)
                        }
                    }
                )
            }
        }

    }
}

/**
 * Shows the selected metric as a header row that opens the metric menu when tapped. The header has
 * the uppercased title followed by the unit key in brackets. The unit is added only when showUnit
 * is true and the key for the chosen unit system is not empty. For example, title "Speed" with key
 * "km/h" reads "SPEED [km/h]".
 */
@Composable
fun Vmp_DropDownMenu(
    items: List<VmpMetric>,
    selectedMetric: VmpMetric,
    onClick: (VmpMetric) -> Unit,

    modifier: Modifier = Modifier,
    showUnit:Boolean=true,
    textStyle: TextStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
    dropDownSelectColor: Color = MaterialTheme.colors.surface,
    dropDownSelectTextColor: Color = MaterialTheme.colors.primary,
    paddingValues: PaddingValues = PaddingValues(horizontal = paddingL, vertical = paddingS),
    smallDisplay: Boolean = false,

    showDropDownMenu:MutableState<Boolean>?=null,
    isMetricUnitSystem:Boolean,
    additionalItemList: List<DropDownMenuItems>? =  null
) {

    // A state passed in by the caller lets outside code open or close the menu. Without it, a
    // remembered local flag keeps the open state across recompositions.
    val showMenu = showDropDownMenu ?: remember { mutableStateOf(false) }
    // On small displays the row shrinks to fit its content; otherwise it spans the full width.
    val rowWidth = if(smallDisplay) Modifier.wrapContentWidth() else Modifier.fillMaxWidth()

    Box(
        modifier = modifier.wrapContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Tapping anywhere in the row only opens the menu. Closing is left to BasicDropDownMenu
        // and the click handler below. The arrow icon follows the same flag, pointing up while the
        // menu is open.
        Row(
            modifier = rowWidth
                .background(dropDownSelectColor, MaterialTheme.shapes.medium)
                .clickable { showMenu.value = true }
                .padding(paddingValues),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ){
            // analysed metric
            Text(
                text = "${selectedMetric.title.uppercase(Locale.getDefault())} ${if (selectedMetric.unit.getOutputUnit(isMetricUnitSystem).key != "" && showUnit) "[${selectedMetric.unit.getOutputUnit(isMetricUnitSystem).key}]" else ""}",
                color = dropDownSelectTextColor,
                style = textStyle
            )

            // drop down toggle icon
            Icon(
                imageVector = if (showMenu.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = dropDownSelectTextColor
            )
        }

        // The menu tree is rebuilt from items and additionalItemList on every recomposition, so
        // changes to either list or to a toggleState show up the next time it is drawn.
        BasicDropDownMenu(
            isOpen = showMenu,
            menu = getDropDownMenuForMetrics(items,additionalItemList),
        ) { id ->
            // additional items handle their own click, any other id is a metric id
            val listItem=additionalItemList?.find { it.customDropDownMenuItem?.id==id || it.standardDropDownMenuItem?.id==id }
            // A click on an extra item only runs that item's own onClick and leaves the menu open.
            // Closing is then up to that callback, for example through a hoisted showDropDownMenu
            // state.
            if(listItem!=null){
                listItem.onClick()
            }
            else {
                // The metric comes from getMetricWithId, not from the items list. The menu is
                // closed only after the caller's onClick has returned.
                onClick(getMetricWithId(id.toInt()))
                showMenu.value = false
            }
        }


    }
}

/**
 * Same menu and click handling as Vmp_DropDownMenu, but the trigger is a full-width pill with a
 * minimum height of 36dp whose content the caller supplies. There is no built-in arrow, so
 * buttonContent must show any open or closed hint itself.
 */
@Composable
fun Vmp_DropDownMenuButton(
    items: List<VmpMetric>,
    buttonContent: @Composable () -> Unit,
    onClick: (VmpMetric) -> Unit,

    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.tint,

    showDropDownMenu:MutableState<Boolean>?=null,
    additionalItemList: List<DropDownMenuItems>? =  null
    ){

    // Open state is hoisted or local, following the same rule as in Vmp_DropDownMenu.
    val showMenu = showDropDownMenu ?: remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .padding(bottom = paddingXL)
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .wrapContentHeight(Alignment.CenterVertically)
                .background(color, CircleShape)
                .clickable { showMenu.value = true }
                .padding(
                    horizontal = paddingL,
                    vertical = paddingL
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            buttonContent()
        }

        BasicDropDownMenu(
            isOpen = showMenu,
            menu = getDropDownMenuForMetrics(items,additionalItemList),
        ) { id ->
            // additional items handle their own click, any other id is a metric id
            val listItem=additionalItemList?.find { it.customDropDownMenuItem?.id==id || it.standardDropDownMenuItem?.id==id }
            // Extra items handle their own clicks and keep the menu open; any other id is treated
            // as a numeric metric id.
            if(listItem!=null){
                listItem.onClick()
            }
            else {
                onClick(getMetricWithId(id.toInt()))
                showMenu.value = false
            }
        }
    }
}
