/*
 * Composable that shows a role's display name, found from its key through RoleDefinition.fromKey,
 * as body2 text in the theme's primary color.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition

internal class RoleLabel(
    private val role: Role
) {
    @Composable
    operator fun invoke() {
        Text(
            text = RoleDefinition.fromKey(role.key).roleName,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
    }
}
