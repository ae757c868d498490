/*
 * Renders a login and sign-up screen. Its title, headline, button label and button enabled flag
 * are recomputed on each recomposition from viewModel.state and the entered mail, user or
 * password. Those four values live in remembered state holders, and the holders themselves are
 * handed to LoginItemContent, so parent and form share them. A full-screen box stacks a background
 * image, a centered form, a help menu in the top-right corner and, when the view model reports
 * one, an alert dialog.
 */
package com.example.login.views.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pending
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.ui.R
import com.example.ui.data.CustomDropDownMenuItem
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.orange100
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.IconInformation
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.noRippleClickable
import com.welvovel.resources.common.isValidMail

/**
 * Display the login UI for both mobile and tablet devices.
 */
@Composable
fun Login(
    viewModel: LoginViewModel,
    modifier: Modifier = Modifier,
    context : Context
) {
    // Remembering keeps each holder across recompositions; the delegated vars below write straight
    // into it, which is what LoginItemContent later reads.
    val titleState = remember { mutableStateOf("") }
    var title by titleState
    val headlineState = remember { mutableStateOf("") }
    var headline by headlineState
    val buttonEnabledState = remember { mutableStateOf(false) }
    var buttonEnabled by buttonEnabledState
    val buttonTextState = remember { mutableStateOf("") }
    var buttonText by buttonTextState

    // In any state not listed, the branch does nothing, so the values from the last composition
    // stay; on the first composition that means empty texts and a disabled button.
    when(viewModel.state) {
        LoginState.CheckMail -> {
            title = "Welcome"
            headline = "Sign up or sign in to manage your strength training and make the right decisions."
            // For example, a mail that isValidMail rejects keeps Next disabled until the input
            // passes.
            buttonEnabled = viewModel.mail.isValidMail()
            buttonText = "Next"
        }
        LoginState.CheckUser -> {
            title = "Welcome"
            headline = "Enter your user name for personal access in your teams account."
            buttonEnabled = viewModel.user.isNotEmpty()
            buttonText = "Next"
        }
        LoginState.RegisterUser -> {
            title = "Sign up"
            headline = "Enable your personal access to your teams account."
            // The check is strictly greater than 3, so "abcd" enables Register and "abc" does not;
            // the two states after this one use the same rule.
            buttonEnabled = viewModel.password.length > 3
            buttonText = "Register"
        }
        LoginState.RegisterAccount -> {
            title = "Sign up"
            headline = "Create your Acme account to login in our apps and on our website."
            buttonEnabled = viewModel.password.length > 3
            buttonText = "Register"
        }
        LoginState.Login -> {
            title = "Welcome back"
            headline = "Sign in to work with Acme."
            buttonEnabled = viewModel.password.length > 3
            buttonText = "Login"
        }
        else -> {}
    }

    // The order of this list sets the order of entries in the help menu.
    val helpItems = listOf(
        DropDownMenuItem.PasswordForgot, DropDownMenuItem.GetSupport
    )
    // The holder, not its value, is passed to IconDropDownMenu, so the menu can open and close
    // itself through it.
    val showDropDown = remember { mutableStateOf(false) }
    // Passed only to LoginItemContent here, which shares this holder.
    var showUserNameMenu = remember { mutableStateOf(false) }
    val focusRequester = FocusRequester()
    // A tap on empty background sets this to true; LoginItemContent receives the same holder.
    var hideKeyboard =  remember { mutableStateOf(false)}

        // Box draws its children in declaration order, so the menu and dialog below are drawn over
        // the form and background.
        Box(
            modifier = modifier
                .fillMaxSize()
                .noRippleClickable { hideKeyboard.value = true },
            contentAlignment = Alignment.TopStart,
        ){
            // The drawable follows MaterialTheme.colors.isLight and is drawn at half opacity along
            // the bottom edge.
            Image(
                painter = painterResource(
                    if (MaterialTheme.colors.isLight) R.drawable.background_dots_light
                    else R.drawable.background_dots_dark
                ),
                contentDescription = "Background Dots",
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                alpha = 0.5f,
            )

            // A single-item LazyColumn centers the form vertically and still lets it scroll when
            // it is taller than the screen.
            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = paddingXL),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                items(1) {
                    // LoginItemContent returns a function that is invoked at once with the
                    // LazyItemScope and the item index, which is always 0 here.
                    LoginItemContent(titleState, headlineState, viewModel,
                        hideKeyboard = hideKeyboard, showUserNameMenu = showUserNameMenu,
                        context = context, buttonText = buttonTextState, buttonEnabled = buttonEnabledState)(this, it)
                }

            }

            // Each entry uses its title as both label and id; a click passes the item and context
            // to viewModel.helpDeskActions.
            val items = helpItems.map { item ->
                DropDownMenuItems(
                    customDropDownMenuItem = CustomDropDownMenuItem(title = item.title, id = item.title),
                    onClick =  {
                        viewModel.helpDeskActions(item ,context)
                    }
                )
            }
            // isTablet lets the menu adapt to the device type reported by the view model.
            IconDropDownMenu(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = outerPadding),
                menuItems = items.toList(),
                showMenu = showDropDown,
                isTablet = viewModel.isTablet(),
                iconInfo = IconInformation(
                    icon = Icons.Rounded.Pending,
                    size = 40.dp,
                    color = orange100
                )
            )

            // The dialog appears only when both getAlert and getBaseAlertType return non-null
            // values.
            viewModel.getAlert()?.let { alert ->
                if(viewModel.getBaseAlertType()!=null){
                    // getAlert is called a second time here, and the dialog receives that second
                    // result.
                    viewModel.getAlert()?.let { VMP_AlertDialog(it) }
                }
            }
        }
}
