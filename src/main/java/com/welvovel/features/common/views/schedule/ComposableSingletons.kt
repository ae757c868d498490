package com.welvovel.features.common.views.schedule

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Title shown above the template picker in the event creation screen.
val chooseTemplateTitle : @Composable() () -> Unit = {
        Text(
            text = "Choose a template",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
}
