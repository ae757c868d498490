/*
 * Composes the text of one user name entry in the drop-down, in the primary color with the body2
 * style.
 */
package com.example.login.views.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.example.ui.theming.paddingXL

/**
 * User name item in drop down list
 */
internal class UserNameItemText(
    private val userName: String
) {

    /**
     * As a RowScope extension, this can only be called inside a row scope, such as a menu item's
     * content.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Long names are clipped at the edge rather than ellipsized, inside paddingXL on both
        // sides.
        Text(
            text = userName,
            modifier = Modifier
                .padding(horizontal = paddingXL),
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Clip,
            style = MaterialTheme.typography.body2
        )
    }

}
