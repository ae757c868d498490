/*
 * Search entry keyed by name and Long id; both icons and the color string are optional and default
 * to null.
 */
package com.example.ui.widgets

import androidx.compose.ui.graphics.vector.ImageVector

data class SearchItem(val name: String,
                      val id : Long,
                      val iconNotClicked: ImageVector? = null,
                      val iconClicked: ImageVector? = null,
                      val color: String? = null)
