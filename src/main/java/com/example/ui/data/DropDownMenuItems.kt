/*
 * Wraps either a runtime or a predefined menu entry together with its toggle state and click
 * action.
 */
package com.example.ui.data

data class DropDownMenuItems(var customDropDownMenuItem: CustomDropDownMenuItem? = null,
                             var standardDropDownMenuItem: DropDownMenuItem? = null,
                             var toggleState: Boolean = false,
                             var onClick: () -> Unit = { }) {


}
