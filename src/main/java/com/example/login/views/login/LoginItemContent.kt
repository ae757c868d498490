/*
 * Renders one lazy-list item of a login and registration screen: a logo, title and headline, then
 * a column of fields whose visibility follows viewModel.state. Every MutableState in the
 * constructor comes from the caller, and invoke reads their values during composition, so changes
 * made elsewhere recompose this item. The dropdown writes back into showUserNameMenu. Text edits,
 * taps and focus clears are passed to viewModel, or to the shared holders, through small callback
 * objects built on each composition. The submit button is enabled only when buttonEnabled is true
 * and viewModel.loginInProgress is false. Its spinner follows the loading flag collected from the
 * data store's appStateSettings, which starts as AppStateSettings(false, false, false) until the
 * first value arrives.
 */
package com.example.login.views.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.theming.black15
import com.example.ui.theming.green100
import com.example.ui.theming.IconSize
import com.example.ui.theming.LargeBoarder
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingXL
import com.example.ui.theming.cardBackground
import com.example.ui.theming.highlightTertiary
import com.example.ui.widgets.Enode_OutlinedTextFieldPrimary
import com.example.ui.widgets.Enode_PrimaryButton
import com.example.ui.widgets.NavigationIcon
import com.welvovel.core.datastore.AppStateSettings

/**
 * The class keeps no state of its own. Each holder is read through .value inside invoke, so values
 * set by the caller and by this item (showUserNameMenu) meet in the same objects. The password
 * visibility flags below are the only state created here, and they are kept with remember.
 */
class LoginItemContent(
    private val title: MutableState<String>,
    private val headline: MutableState<String>,
    private val viewModel: LoginViewModel,
    private val hideKeyboard: MutableState<Boolean>,
    private val showUserNameMenu: MutableState<Boolean>,
    private val context: Context,
    private val buttonText: MutableState<String>,
    private val buttonEnabled: MutableState<Boolean>,
) {

    /**
     * Declared as an operator so an instance can be called like a composable function with the
     * item scope and index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Puts LazyItemScope in receiver position for all the content below.
        with(scope) {
            // The logo is tinted with the theme's primary color. offset shifts where it is drawn
            // by 30dp upward without changing the 200dp of layout space it reserves. The following
            // Column is likewise drawn 90dp higher than its layout slot.
            Image(
                painter = painterResource(id = com.example.ui.R.drawable.enode_logo2),
                contentDescription = "Enode-Logo",
                modifier = Modifier
                    .size(200.dp)
                    .offset(0.dp, (-30).dp)
                    .padding(bottom = paddingXL),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primary),
            )
            // The outer column centres its children horizontally and stacks them from the top,
            // shifted up by its offset.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .offset(0.dp, (-90).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // The title color depends on the theme: primary in light mode, highlightTertiary
                // in dark mode. Its text is read from the caller's title holder on every
                // composition.
                Text(
                    text = title.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = outerPadding),
                    color = if (MaterialTheme.colors.isLight) MaterialTheme.colors.primary else MaterialTheme.colors.highlightTertiary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h4.copy(
                        fontWeight = FontWeight.SemiBold
                    ),
                )

                // The headline is always primary-colored and centred, and its text comes from the
                // headline holder.
                Text(
                    text = headline.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = outerPadding),
                    color = MaterialTheme.colors.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2.copy(
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                )



                // This inner column aligns its children to the start edge. It stacks them in a
                // fixed order: email, free-text user field, user display or picker, password,
                // confirmation, back row and submit button. Each optional block decides for itself
                // whether it appears.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The email field appears in every state. Its keyboard is set to email type
                    // with no capitalization or autocorrect. hideKeyboard.value is passed in as a
                    // flag, and the focus-clear callback is bound to the same hideKeyboard holder.
                    Enode_OutlinedTextFieldPrimary(
                        viewModel.mail,
                        onTextValueChange = { viewModel.onEmailChange(it) },
                        placeholder = "E mail",
                        modifier = Modifier.padding(bottom = paddingXL),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Email
                        ),
                        hideKeyboard = hideKeyboard.value,
                        onFocusClear = HideKeyboardReset(hideKeyboard)::invoke
                    )

                    // The free-text user field appears only while registering (RegisterUser or
                    // RegisterAccount) and only when userCanLogin is empty. For example, in
                    // RegisterUser with userCanLogin = [] it shows, while with ["u1"] it is hidden
                    // and the block starting at the next condition shows the known user instead.
                    if ((viewModel.state == LoginState.RegisterUser || viewModel.state == LoginState.RegisterAccount) && viewModel.userCanLogin.isEmpty()) {
                        // The text goes to a UserNameChange object built around viewModel. Focus
                        // clearing uses HideKeyboardResetSecond, a separate object from the email
                        // field's callback, bound to the same hideKeyboard holder.
                        Enode_OutlinedTextFieldPrimary(
                            viewModel.user,
                            onTextValueChange = UserNameChange(viewModel)::invoke,
                            placeholder = "User",
                            modifier = Modifier.padding(bottom = paddingXL),
                            keyboardOptions = KeyboardOptions(
                                autoCorrect = false,
                                keyboardType = KeyboardType.Text
                            ),
                            hideKeyboard = hideKeyboard.value,
                            onFocusClear = HideKeyboardResetSecond(hideKeyboard)::invoke
                        )
                    }

                    // The known-user area shows in three cases: in CheckUser, in Login once
                    // viewModel.user is non-empty, or while registering with a non-empty
                    // userCanLogin. During the register states this is the exact opposite of the
                    // condition above, so the free-text field and this area never appear together
                    // there.
                    if (viewModel.state == LoginState.CheckUser ||
                        (viewModel.state == LoginState.Login && viewModel.user.isNotEmpty()) ||
                        ((viewModel.state == LoginState.RegisterUser || viewModel.state == LoginState.RegisterAccount) && viewModel.userCanLogin.isNotEmpty())
                    ) {
                        // A single known user is shown read-only; several users get a picker
                        if (viewModel.userCanLogin.size == 1) {
                            // With exactly one candidate, the box shows viewModel.user rather than
                            // the list entry and has no click handler, so it cannot be changed.
                            // Its 56dp height and 1dp black15 border match the picker row.
                            Box(
                                modifier = Modifier
                                    .padding(bottom = paddingXL)
                                    .requiredHeight(56.dp)
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colors.background, MaterialTheme.shapes.medium)
                                    .border(1.dp, black15, MaterialTheme.shapes.medium),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = viewModel.user,
                                    modifier = Modifier
                                        .padding(start = paddingXL)
                                        .align(Alignment.CenterStart),
                                    color = MaterialTheme.colors.primary,
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        } else {
                            // Sizes 0 and 2 or more reach this branch. The Box wraps the row and
                            // the DropdownMenu together so the menu is placed relative to this
                            // parent.
                            Box {

                                // Modifier order matters here. The bottom padding comes before
                                // background and border, so the gap sits outside the drawn
                                // outline. clip comes before clickable, so the ripple stays inside
                                // the rounded shape. The final horizontal padding insets only the
                                // content. The border turns green100 while the menu is open, and a
                                // tap sets showUserNameMenu to true.
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = paddingXL)
                                        .requiredHeight(56.dp)
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colors.background, MaterialTheme.shapes.medium)
                                        .border(
                                            1.dp,
                                            if (showUserNameMenu.value) green100 else black15,
                                            MaterialTheme.shapes.medium
                                        )
                                        .clip(MaterialTheme.shapes.medium)
                                        .clickable { showUserNameMenu.value = true }
                                        .padding(horizontal = paddingXL),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // An empty viewModel.user shows the prompt "Select user". For
                                    // example, in CheckUser before any pick the row reads "Select
                                    // user", and after a pick it reads the chosen name.
                                    Text(
                                        text = viewModel.user.ifEmpty { "Select user" },
                                        color = MaterialTheme.colors.primary,
                                        style = MaterialTheme.typography.body2
                                    )
                                    // The trailing icon is told whether the device is a tablet, as
                                    // the other sized elements here are.
                                    NavigationIcon(isTablet = viewModel.isTablet())
                                }

                                // Whether the menu is open is tied entirely to showUserNameMenu. A
                                // tap outside the menu or the back action calls onDismissRequest,
                                // which sets the flag to false, and the caller sees the same
                                // change.
                                DropdownMenu(
                                    expanded = showUserNameMenu.value,
                                    onDismissRequest = { showUserNameMenu.value = false },
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .background(
                                            MaterialTheme.colors.cardBackground,
                                            MaterialTheme.shapes.medium
                                        )
                                ) {
                                    // In Login with a non-empty mailCanLogin, that text is shown
                                    // first as a plain header. It has no click handler, so it
                                    // cannot be chosen like the entries below.
                                    if (viewModel.state == LoginState.Login && viewModel.mailCanLogin.isNotEmpty()) {
                                        Text(
                                            text = viewModel.mailCanLogin,
                                            modifier = Modifier.padding(bottom = LargeBoarder, start = LargeBoarder),
                                            color = MaterialTheme.colors.onSurface
                                        )
                                    }
                                    // Each entry of userCanLogin gets one item in list order. With
                                    // an empty list, the menu holds at most the header. Every
                                    // entry except the last gets a secondaryVariant divider, and
                                    // the last gets Transparent. For three users, indexes 0 and 1
                                    // draw a visible line and index 2 does not.
                                    viewModel.userCanLogin.forEachIndexed { index, user ->
                                        val endDivider =
                                            if (index != viewModel.userCanLogin.size - 1) MaterialTheme.colors.secondaryVariant else Transparent
                                        // Picking an entry hands it to viewModel.onUserSelected and
                                        // closes the menu in one tap.
                                        DropdownMenuItem(
                                            onClick = SelectUserName(viewModel, user, showUserNameMenu)::invoke,
                                            modifier = Modifier.drawBehind {
                                                // The divider is drawn behind the item's content
                                                // near its bottom edge, with a 1-pixel stroke in the
                                                // color chosen for this index. A transparent color
                                                // leaves nothing visible.
                                                drawLine(
                                                    color = endDivider,
                                                    start = Offset(0f, size.height + 0.5f),
                                                    end = Offset(size.width, size.height),
                                                    strokeWidth = 1f
                                                )
                                            }
                                        ) {
                                            Text(
                                                text = user,
                                                color = MaterialTheme.colors.onSurface,
                                                style = MaterialTheme.typography.body2,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The password field is hidden in CheckMail and CheckUser and shown in every
                    // other state, including Login and both register states.
                    if (viewModel.state != LoginState.CheckMail && viewModel.state != LoginState.CheckUser) {
                        // The label is "Password" in Login and "Create password" in every other
                        // state that reaches this block.
                        val passwordLabel: String = if (viewModel.state == LoginState.Login) "Password" else "Create password"
                        // remember keeps the visibility choice across recompositions, but only
                        // while this branch stays in composition. If the state moves to CheckMail
                        // or CheckUser and back, the field returns masked.
                        var passwordVisible by remember { mutableStateOf(false) }
                        // Unlike the text fields above, this one passes the PasswordChange object
                        // itself rather than a bound invoke reference as the change callback. A
                        // new instance is built around viewModel on each composition.
                        Enode_OutlinedTextFieldPrimary(
                            viewModel.password,
                            onTextValueChange = PasswordChange(viewModel),
                            placeholder = passwordLabel,
                            modifier = Modifier.padding(bottom = paddingXL),
                            trailingIcon = {
                                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                    // The eye icon shows Visibility while the text is readable and
                                    // VisibilityOff while it is masked. Tapping the button flips
                                    // passwordVisible, which switches the visual transformation
                                    // between None and PasswordVisualTransformation.
                                    Icon(
                                        imageVector = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = null,
                                    )
                                }
                            },
                            keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Password),
                            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
                        )
                    }

                    // The confirmation field exists only in the two register states. It has its
                    // own remembered passwordVisible, so revealing one field leaves the other
                    // masked.
                    if (viewModel.state == LoginState.RegisterAccount || viewModel.state == LoginState.RegisterUser) {
                        // This flag is separate from the one above, even though it has the same
                        // name, because each lives in its own conditional block.
                        var passwordVisible by remember { mutableStateOf(false) }
                        Enode_OutlinedTextFieldPrimary(
                            viewModel.passwordConfirm,
                            onTextValueChange = PasswordConfirmChange(viewModel),
                            placeholder = "Confirm your password",
                            modifier = Modifier.padding(bottom = paddingXL),
                            trailingIcon = {
                                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                    Icon(
                                        imageVector = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = null,
                                    )
                                }
                            },
                            keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Password),
                            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
                        )
                    }

                    // The back row is shown only while registering. It holds a back button that
                    // calls viewModel.back() and a small text button.
                    if (viewModel.state == LoginState.RegisterAccount || viewModel.state == LoginState.RegisterUser) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = paddingXL),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Both the button's touch area and the arrow icon take their size from
                            // IconSize.M, using the tablet or phone value depending on
                            // viewModel.isTablet().
                            IconButton(
                                onClick = { viewModel.back() },
                                modifier = Modifier.requiredSize(if (viewModel.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBackIosNew,
                                    contentDescription = null,
                                    tint = MaterialTheme.colors.primary,
                                    modifier = if (viewModel.isTablet()) Modifier.requiredSize(IconSize.M.sizeTablet) else Modifier.requiredSize(
                                        IconSize.M.sizePhone
                                    )
                                )
                            }

                            // Tapping calls playSound on the constructor's context with
                            // UI_NOTIFY_SOFT and does not touch viewModel.
                            TextButton(
                                onClick = { context.playSound(SoundResource.UI_NOTIFY_SOFT) },
                            ) {
                                Text(text = "test")
                            }
                        }
                    }

                    // One submit button serves every state; its label comes from buttonText, and
                    // each tap goes to viewModel.onButtonClick(), which acts for the current state.
                    Enode_PrimaryButton(
                        onClick = LoginButtonClick(viewModel)::invoke,
                        modifier = Modifier
                            .fillMaxWidth(),
                        title = buttonText.value,
                        enabled = buttonEnabled.value && viewModel.loginInProgress.value.not(),
                        processing = viewModel.dataStoreManager.appStateSettings
                            .collectAsState(AppStateSettings(false, false, false)).value.loading,
                        isTablet = viewModel.isTablet(),
                    )
                }
            }
        }
    }
}
