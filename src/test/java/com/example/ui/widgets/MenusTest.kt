/*
 * Checks the menu built from three entries. An entry with a custom item shows that item in place
 * of its standard one. Its toggle state picks the custom item's second icon, and an empty entry
 * adds no child.
 */
package com.example.ui.widgets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import com.example.ui.data.CustomDropDownMenuItem
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import org.junit.Assert.assertEquals
import org.junit.Test

class MenusTest {
    @Test
    fun customItemWinsAndToggleStatePicksTheIcon() {
        val custom = CustomDropDownMenuItem(Icons.Rounded.Edit, Icons.Rounded.Delete, "custom", "Custom")
        val menu = getDropDownMenuFromAdditionalDropDownIcons(
            listOf(
                DropDownMenuItems(custom, DropDownMenuItem.Logout, toggleState = true),
                DropDownMenuItems(standardDropDownMenuItem = DropDownMenuItem.GetSupport),
                DropDownMenuItems()
            )
        )

        assertEquals(listOf("custom", "getSupport"), menu.children.map { it.id })
        assertEquals(Icons.Rounded.Delete, menu.children[0].icon)
        // The standard support item carries no icon here.
        assertEquals(null, menu.children[1].icon)
    }
}
