/*
 * Fills a dropdown menu with one item per distinct user name that the view model can log in with,
 * with faint dividers between items. Clicking an item passes the name, the view model and the
 * menu-visibility flag to SelectUserName, and UserNameItemText draws each item's text.
 */
package com.example.login.views.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.widgets.VMP_Divider

/**
 * 用户名菜单内容
 */
class UserNameMenuContent(
    private val viewModel: LoginViewModel,
    private val showUserNameMenu: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(dropdownMenuScope: ColumnScope) {
        // toSet drops duplicate names while keeping first-seen order, and last() below then marks
        // the final item so no divider follows it; an empty list renders no items.
        val userNames = viewModel.userCanLogin.toSet()
        // 用户名
        userNames.forEach { s ->
            Column {
                DropdownMenuItem(
                    onClick = SelectUserName(viewModel,s,showUserNameMenu)::invoke,
                    modifier = Modifier.wrapContentWidth(),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    with(UserNameItemText(s)) { invoke() }
                }
                // 分割线
                if (s != userNames.last()) VMP_Divider(
                    thickness = 2.dp,
                    color = MaterialTheme.colors.primary.copy(alpha = 0.05f)
                )
            }
        }
    }
}
