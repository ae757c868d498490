/*
 * Renders the terms-acceptance indicator with VMP_Icon at size M, reading its state from the view
 * model during composition.
 */
package com.example.login.views.login

import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.tint
import com.example.ui.widgets.VMP_Icon

/**
 * Terms and service acceptance icon interactive element
 */
internal class TermsAcceptedIcon(
    private val vm: LoginViewModel
) {
    
    @Composable
    operator fun invoke() {
        // Icon and background both follow termsAccepted: true gives Check over the theme tint,
        // false gives an outlined Circle with a transparent background, and the content color
        // stays primary in both cases.
        VMP_Icon(
            icon = if (vm.termsAccepted) Icons.Rounded.Check
            else Icons.Outlined.Circle,
            size = IconSize.M,
            isTablet = vm.isTablet(),
            colors = Coloring(
                contentColor = MaterialTheme.colors.primary,
                backgroundColor = if (vm.termsAccepted) MaterialTheme.colors.tint
                else Color.Transparent
            )
        )
    }
    
}
