/*
 * Builds single-line text inputs for list rows, outlined forms and a four-cell PIN entry on top of
 * Compose's BasicTextField and Material's OutlinedTextField. Every field forces the IME action to
 * Done, and on Done it hides the software keyboard and clears focus. Callers hold the text and
 * receive each edit through a callback, so no field owns text state. The list-row variants put
 * their field inside BaseListItemLayout and draw it with a zero-padding TextFieldDecorationBox,
 * setting every colour explicitly from the theme. Most variants also take a hideKeyboard flag,
 * which clears focus and calls onFocusClear during composition, after the field is emitted.
 */
@file:OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)

package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.black15
import com.example.ui.theming.black20
import com.example.ui.theming.black40
import com.example.ui.theming.cardBackground
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.negative
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL

/**
 * Shows a borderless single-line input inside a list row. The placeholder is drawn in the
 * secondary colour while text is empty, and typed text in the primary colour. modifier styles the
 * row and textFieldModifier styles the input itself. height, paddingValues, last and isTablet go
 * only to BaseListItemLayout.
 */
@Composable
fun SimpleTextField(
    text: String,
    onTextValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    height: Dp? = null,
    textFieldModifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    paddingValues: PaddingValues = PaddingValues(start = paddingXL, end = paddingXL),
    textStyle: TextStyle = MaterialTheme.typography.body2,
    last: Boolean = true,
    hideKeyboard: Boolean = false,
    isTablet: Boolean,
    onFocusClear: () -> Unit = {},
) {
    // Both are read once per composition and captured by the Done action below. The keyboard
    // controller may be null, hence the safe call in onDone.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Alpha 0 makes this cardBackground copy fully transparent, so the row shows whatever lies
    // behind it.
    BaseListItemLayout(
        last = last,
        modifier = modifier.background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
        isTablet = isTablet,
        height = height,
        paddingValues = paddingValues
    ) {
        // copy keeps the caller's other keyboard options, such as keyboard type, but overwrites
        // imeAction with Done. This function takes no keyboardActions from the caller at all.
        BasicTextField(
            modifier = textFieldModifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.cardBackground.copy(alpha = 0f))
                .padding(vertical = paddingS),
            value = text,
            onValueChange = {
                onTextValueChange(it)
            },
            keyboardOptions = keyboardOptions.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus() }),
            singleLine = true,
            textStyle = textStyle.copy(
                color = MaterialTheme.colors.primary,
            ),
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(MaterialTheme.colors.primary),
        ) {
            // The decoration box only arranges the placeholder and the inner field. Zero
            // contentPadding leaves all spacing to the paddingS vertical padding and the row
            // layout. It gets its own remembered interaction source rather than the field's, so
            // any focus-dependent styling inside it never sees the field focused; every colour
            // here is set explicitly.
            TextFieldDefaults.TextFieldDecorationBox(
                value = text,
                innerTextField = it,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                placeholder = {
                    Text(
                        text = placeholder,
                        style = textStyle,
                        color = MaterialTheme.colors.secondary
                    )
                },
                contentPadding = PaddingValues(0.dp)
            )
        }
    }

    // This runs in composition rather than in an effect. While hideKeyboard stays true it repeats
    // on every recomposition, clearing focus and calling onFocusClear each time; the flag is never
    // reset here.
    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * A list row with a title, an optional description under it, and an end-aligned value input to its
 * right. The value is rewritten for display before it reaches the field. removeSuffix governs only
 * the ".0" stripping; "0.0" is emptied regardless of it.
 */
@Composable
fun TextFieldWithTitleAndOptUnit(
    text: String,
    onTextValueChange: (String) -> Unit,
    title: String,
    description: String? = null,
    placeholder: String,
    modifier: Modifier = Modifier,
    valueUnit: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    keyboardActions: KeyboardActions = KeyboardActions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textStyle: TextStyle = MaterialTheme.typography.body1,
    removeSuffix: Boolean = true,
    last: Boolean = true,
    isTablet: Boolean,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {},
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // No height or paddingValues are passed here, so BaseListItemLayout's own defaults apply to
    // this row.
    BaseListItemLayout(
        last = last,
        modifier = modifier.background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
        isTablet = isTablet,
    ) {
        // The field shows the rewritten string, so every edit the caller receives is built from
        // the displayed text. With text "12.0" the field shows "12" and typing 5 sends "125"; with
        // "0.0" the field is empty and typing 7 sends "7".
        BasicTextField(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
            // "0.0" is shown as empty; a trailing ".0" is dropped when removeSuffix is set
            value = if (text == "0.0") "" else if (text.endsWith(".0") && removeSuffix) text.removeSuffix(
                ".0"
            ) else text,
            onValueChange = { onTextValueChange(it) },
            keyboardOptions = keyboardOptions.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus(); keyboardActions.onDone?.invoke(this) }),
            singleLine = true,
            textStyle = textStyle.copy(
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.End
            ),
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(MaterialTheme.colors.primary),
        ) {
            // The decoration box gets the text as displayed, with no transformation. Its placeholder
            // therefore shows whenever the field is empty. The title column
            // sits in the leadingIcon slot, so it is laid out left of the input in the same row.
            TextFieldDefaults.TextFieldDecorationBox(
                value = if (text == "0.0") "" else text,
                innerTextField = it,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                leadingIcon = {
                    Row(modifier = Modifier) {
                        // Keying remember on isTablet rebuilds the derived width only when
                        // isTablet changes. The title column is 200.dp wide on tablets and 120.dp
                        // otherwise, and a longer title wraps within that width.
                        val boxWidth by remember(isTablet) {
                            derivedStateOf {
                                if (isTablet) 200.dp else 120.dp
                            }
                        }
                        // propagateMinConstraints = false passes none of the box's minimum size
                        // down, so the column keeps its own height inside the fixed width.
                        Box(
                            modifier = Modifier.width(boxWidth),
                            propagateMinConstraints = false
                        ) {
                            Column {
                                Text(
                                    modifier = Modifier, text = title,
                                    style = textStyle,
                                )
                                // The description line is added only when one is given, in body2
                                // and the secondary colour, directly under the title.
                                if (description != null) {
                                    Text(
                                        text = description,
                                        style = MaterialTheme.typography.body2,
                                        color = MaterialTheme.colors.secondary
                                    )
                                }
                            }
                        }
                    }
                },
                placeholder = {
                    if (valueUnit != null) {
                        // This branch needs only a unit. The placeholder is end-aligned in
                        // 95 percent of the width. The unit, prefixed with a space and drawn at 60
                        // percent alpha, takes the last 5 percent.
                        Row {
                            Box(
                                modifier = Modifier.weight(0.95f),
                            ) {
                                Text(
                                    modifier = Modifier.align(Alignment.CenterEnd),
                                    text = placeholder,
                                    style = textStyle,
                                    color = MaterialTheme.colors.secondary,
                                )
                            }
                            Text(
                                modifier = Modifier.weight(0.05f),
                                text = " $valueUnit",
                                style = textStyle,
                                color = MaterialTheme.colors.secondary.copy(alpha = 0.6f),
                            )
                        }
                    } else {
                        // Otherwise the placeholder alone is end-aligned, matching the end-aligned
                        // input text.
                        Text(
                            text = placeholder,
                            style = textStyle,
                            color = MaterialTheme.colors.secondary,
                            textAlign = TextAlign.End
                        )
                    }
                },
                contentPadding = PaddingValues(0.dp)
            )
        }
    }

    // The same composition-time focus clearing as in SimpleTextField, repeated while hideKeyboard
    // stays true.
    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * Two inputs side by side under one title. The first input carries a fixed 120.dp title column in
 * its leading slot. Each input has its own text, callback, placeholder and optional unit, but they
 * share keyboard options, visual transformation and text style. Unlike
 * TextFieldWithTitleAndOptUnit, the first field always strips ".0" (there is no removeSuffix
 * flag), and the second shows text2 unchanged.
 */
@Composable
fun DualTextFieldWithTitleAndOptUnit(
    text1: String,
    text2: String,
    onTextValueChange1: (String) -> Unit,
    onTextValueChange2: (String) -> Unit,
    title: String,
    placeholder1: String,
    placeholder2: String,
    modifier: Modifier = Modifier,
    valueUnit1: String? = null,
    valueUnit2: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textStyle: TextStyle = MaterialTheme.typography.body1,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {},
    isTablet: Boolean,
    last: Boolean = true
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // These options and actions are built once and given to both fields. Both therefore get the
    // Done key, and either one hides the keyboard and clears focus on it.
    val kbOptions = keyboardOptions.copy(imeAction = ImeAction.Done)
    val keyboardActions = KeyboardActions(
        onDone = { keyboardController?.hide(); focusManager.clearFocus() }
    )

    BaseListItemLayout(
        last = last,
        modifier = modifier.background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
        isTablet = isTablet
    ) {
        // The 0.9 and 0.1 weights on the two children split this row's width. In a 300.dp row the
        // first field, title included, gets 270.dp and the second gets 30.dp.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Edits are sent from the displayed string. With text1 "5.0" the field shows "5", and
            // typing 2 sends "52".
            BasicTextField(
                modifier = Modifier
                    .weight(0.9f)
                    .background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
                // "0.0" is shown as empty and a trailing ".0" is dropped
                value = if (text1 == "0.0") "" else if (text1.endsWith(".0")) text1.removeSuffix(
                    ".0"
                ) else text1,
                onValueChange = { onTextValueChange1(it) },
                keyboardOptions = kbOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                textStyle = textStyle.copy(
                    color = MaterialTheme.colors.primary,
                    textAlign = TextAlign.End
                ),
                visualTransformation = visualTransformation,
                cursorBrush = SolidColor(MaterialTheme.colors.primary),
            ) {
                // As in the single-field version, the decoration box receives text1 as displayed.
                // Its placeholder shows whenever the field is empty.
                TextFieldDefaults.TextFieldDecorationBox(
                    value = if (text1 == "0.0") "" else text1,
                    innerTextField = it,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = remember { MutableInteractionSource() },
                    leadingIcon = {
                        Box(
                            modifier = Modifier.width(120.dp),
                            propagateMinConstraints = false
                        ) {
                            Column {
                                Text(
                                    text = title,
                                    style = textStyle,
                                )
                            }
                        }
                    },
                    placeholder = {
                        if (valueUnit1 != null) {
                            // Same condition as the single variant, but the split is 85/15 rather
                            // than 95/5.
                            Row {
                                Box(
                                    modifier = Modifier.weight(0.85f)
                                ) {
                                    Text(
                                        modifier = Modifier.align(Alignment.CenterEnd),
                                        text = placeholder1,
                                        style = textStyle,
                                        color = MaterialTheme.colors.secondary,
                                    )
                                }
                                Text(
                                    modifier = Modifier.weight(0.15f),
                                    text = " $valueUnit1",
                                    style = textStyle,
                                    color = MaterialTheme.colors.secondary.copy(alpha = 0.6f),
                                )
                            }
                        } else {
                            // Without a unit, this placeholder is given no end alignment, unlike
                            // the single-field variant.
                            Text(
                                text = placeholder1,
                                style = textStyle,
                                color = MaterialTheme.colors.secondary
                            )
                        }

                    },
                    contentPadding = PaddingValues(0.dp)
                )
            }
            // The second input has no leading slot. Its placeholder and unit split 85/15 again, so
            // on a 30.dp share the unit gets about 4.5.dp.
            BasicTextField(
                modifier = Modifier
                    .weight(0.1f)
                    .background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
                value = text2,
                onValueChange = { onTextValueChange2(it) },
                keyboardOptions = kbOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                textStyle = textStyle.copy(
                    color = MaterialTheme.colors.primary,
                    textAlign = TextAlign.End
                ),
                visualTransformation = visualTransformation,
                cursorBrush = SolidColor(MaterialTheme.colors.primary),
            ) {
                TextFieldDefaults.TextFieldDecorationBox(
                    value = text2,
                    innerTextField = it,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = remember { MutableInteractionSource() },
                    placeholder = {
                        if (valueUnit2 != null) {
                            Row {
                                Box(
                                    modifier = Modifier.weight(0.85f)
                                ) {
                                    Text(
                                        modifier = Modifier.align(Alignment.CenterEnd),
                                        text = placeholder2,
                                        style = textStyle,
                                        color = MaterialTheme.colors.secondary,
                                    )
                                }
                                Text(
                                    modifier = Modifier.weight(0.15f),
                                    text = " $valueUnit2",
                                    style = textStyle,
                                    color = MaterialTheme.colors.secondary.copy(alpha = 0.6f),
                                )
                            }
                        } else {

                            Text(
                                text = placeholder2,
                                style = textStyle,
                                color = MaterialTheme.colors.secondary
                            )
                        }
                    },
                    contentPadding = PaddingValues(0.dp),
                )
            }
        }
    }

    // The same composition-time focus clearing as in the other list-row fields.
    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * A list-row input with optional leading and trailing vector icons inside the decoration box,
 * where the trailing icon can act as a button. Both icons use the placeholder as their content
 * description. On tablets the leading icon uses IconSize.M and the trailing icon uses
 * trailingIconSize. On phones both use IconSize.S, whatever trailingIconSize says.
 */
@Composable
fun TextFieldWithIcons(
    text: String,
    onTextValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    onTrailingIconClick: (() -> Unit)? = null,
    trailingIconSize: IconSize = IconSize.M,
    isTablet: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    paddingValues: PaddingValues = PaddingValues(start = paddingXL, end = paddingXL),
    height: Dp? = null,
    last: Boolean = true,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {}
) {
    val kbOptions = keyboardOptions.copy(imeAction = ImeAction.Done)
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    BaseListItemLayout(
        last = last,
        modifier = modifier.background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
        isTablet = isTablet,
        height = height,
        paddingValues = paddingValues
    ) {
        BasicTextField(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
            value = text,
            onValueChange = {
                onTextValueChange(it)
            },
            keyboardOptions = kbOptions,
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus() }),
            singleLine = true,
            textStyle = textStyle.copy(
                color = MaterialTheme.colors.primary,
            ),
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(MaterialTheme.colors.primary),
        ) {
            // Each icon slot receives null when its vector is null, so the decoration box lays out
            // no slot for a missing icon instead of an empty one.
            TextFieldDefaults.TextFieldDecorationBox(
                value = text,
                innerTextField = it,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                placeholder = {
                    Text(
                        text = placeholder,
                        style = textStyle,
                        color = MaterialTheme.colors.secondary
                    )
                },
                contentPadding = PaddingValues(0.dp),
                leadingIcon = if (leadingIcon != null)
                {
                    {
                        // The leading icon is always tinted in the primary colour, whatever the
                        // text.
                        Icon(
                            modifier = Modifier.size(if (isTablet) IconSize.M.sizeTablet else IconSize.S.sizePhone),
                            imageVector = leadingIcon,
                            contentDescription = placeholder,
                            tint = MaterialTheme.colors.primary,
                        )
                    }
                } else null,
                trailingIcon = if (trailingIcon != null) {
                    {
                        // The trailing icon fades to 40 percent alpha while text is empty and
                        // returns to the full primary colour once anything is typed.
                        Icon(
                            modifier = Modifier
                                .size(if (isTablet) trailingIconSize.sizeTablet else IconSize.S.sizePhone)
                                .let {
                                    // clickable is added only when a handler is given, so without
                                    // one the icon takes no taps. The tappable area is exactly the
                                    // icon's size.
                                    if (onTrailingIconClick != null) it.clickable { onTrailingIconClick() }
                                    else it
                                },
                            imageVector = trailingIcon,
                            contentDescription = placeholder,
                            tint = if (text.isEmpty()) MaterialTheme.colors.primary.copy(alpha = 0.4f) else MaterialTheme.colors.primary,
                        )
                    }
                } else null,
            )
        }
    }

    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * A full-width outlined input. Its border is black15 when unfocused or disabled and
 * highlightTertiary when focused; all behaviour comes from Enode_OutlinedTextField. The nullable
 * trailingIcon is wrapped in a lambda that invokes it only when present.
 */
@Composable
fun Enode_OutlinedTextFieldPrimary(
    value: String,
    onTextValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {}
) {
    // This focus manager serves only the hideKeyboard check below. The Done action uses the one
    // read inside Enode_OutlinedTextField.
    val focusManager = LocalFocusManager.current
    // After the named trailingIcon argument the call continues positionally. Kotlin allows that
    // only because trailingIcon sits in its own position. keyboardOptions and visualTransformation
    // bind by order, so reordering the private function's parameters would shift them.
    Enode_OutlinedTextField(
        value,
        { onTextValueChange(it) },
        placeholder,
        modifier,
        textStyle,
        trailingIcon = { trailingIcon?.invoke() },
        keyboardOptions,
        visualTransformation,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = MaterialTheme.colors.primary,
            disabledTextColor = black40,
            backgroundColor = MaterialTheme.colors.background,
            cursorColor = MaterialTheme.colors.primary,
            focusedBorderColor = MaterialTheme.colors.highlightTertiary,
            unfocusedBorderColor = black15,
            disabledBorderColor = black15,
            disabledTrailingIconColor = black40,
            disabledPlaceholderColor = black40
        )
    )

    // Composition-time focus clearing, repeated while hideKeyboard stays true, as in the list-row
    // fields.
    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * Identical to the primary variant except that the unfocused and disabled border colour is black20
 * instead of black15.
 */
@Composable
fun Enode_OutlinedTextFieldSecondary(
    value: String,
    onTextValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    Enode_OutlinedTextField(
        value,
        { onTextValueChange(it) },
        placeholder,
        modifier,
        textStyle,
        trailingIcon = { trailingIcon?.invoke() },
        keyboardOptions,
        visualTransformation,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = MaterialTheme.colors.primary,
            disabledTextColor = black40,
            backgroundColor = MaterialTheme.colors.background,
            cursorColor = MaterialTheme.colors.primary,
            focusedBorderColor = MaterialTheme.colors.highlightTertiary,
            unfocusedBorderColor = black20,
            disabledBorderColor = black20,
            disabledTrailingIconColor = black40,
            disabledPlaceholderColor = black40,
        )
    )

    if (hideKeyboard) {
        focusManager.clearFocus()
        onFocusClear()
    }
}

/**
 * Shared builder for both outlined variants: a full-width single-line OutlinedTextField whose Done
 * action hides the keyboard and clears focus. textStyle styles only the placeholder. The typed
 * text keeps OutlinedTextField's default style, coloured by colors.
 */
@Composable
private fun Enode_OutlinedTextField(
    text: String,
    onTextValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier,
    textStyle: TextStyle,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions,
    visualTransformation: VisualTransformation,
    colors: TextFieldColors
) {
    val kbOptions = keyboardOptions.copy(imeAction = ImeAction.Done)
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The trailing slot always gets a non-null lambda, so the slot is present whether or not an
    // icon was passed. When none was passed, it composes nothing.
    OutlinedTextField(
        modifier = modifier.fillMaxWidth(),
        value = text,
        onValueChange = { onTextValueChange(it) },
        keyboardOptions = kbOptions,
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus() }),
        singleLine = true,
        visualTransformation = visualTransformation,
        placeholder = {
            Text(
                text = placeholder,
                style = textStyle,
                color = MaterialTheme.colors.secondary
            )
        },
        trailingIcon = {
            trailingIcon?.invoke()
        },
        colors = colors
    )
}

/**
 * A four-cell PIN entry: a BasicTextField takes numeric password input, and four bordered boxes
 * show a bullet for each character entered so far. The caller owns the text. Nothing here limits
 * its length or filters characters beyond requesting the NumberPassword keyboard. pinError
 * switches the borders and bullets to the theme's negative colour, and there is no hideKeyboard
 * flag.
 */
@Composable
fun PINTextField(
    text: String,
    onTextValueChange: (String) -> Unit,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    pinError: Boolean = false,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The cursor brush is transparent, and the decoration lambda below never places its inner text
    // field. The typed characters, masked or not, are therefore never drawn; the boxes are the
    // only visible content.
    BasicTextField(
        modifier = modifier.wrapContentSize().background(MaterialTheme.colors.cardBackground.copy(alpha = 0f)),
        value = text,
        onValueChange = {
            onTextValueChange(it)
        },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus() }),
        cursorBrush = SolidColor(Color.Transparent),
    ) {
        Row(
            modifier = Modifier.wrapContentSize().padding(vertical = paddingS),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inside repeat, it is the cell index from 0 to 3. It shadows the decoration lambda's
            // own it, the inner text field.
            repeat(4) {
                // Cells are 56.dp wide on tablets and 44.dp on phones, with paddingM on each side.
                // The 2.dp border, with corners at 25 percent of the cell size, is drawn before
                // the inner padding, so the bullet sits inside it.
                Box(
                    modifier = Modifier
                        .padding(horizontal = paddingM)
                        .width(if (isTablet) 56.dp else 44.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .border(
                            2.dp,
                            color = if (pinError) MaterialTheme.colors.negative else MaterialTheme.colors.primary,
                            shape = RoundedCornerShape(25)
                        )
                        .padding(horizontal = paddingS, vertical = paddingM),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = false
                ) {
                    // Cell i shows a bullet once the text has more than i characters. With text
                    // "12", cells 0 and 1 show bullets and cells 2 and 3 stay empty; with six
                    // characters, all four show bullets.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = if (text.length <= it) "" else "\u2022",
                        color = if (pinError) MaterialTheme.colors.negative else MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.h1
                    )
                }
            }
        }
    }
}
