/*
 * Renders a scrollable list of cards, one per user from the view model, each headed by the owner's
 * avatar and name and followed by that user's device rows. DevicesViewModel makes the decisions
 * about what appears: which devices to list, which row is last, whether selection mode is on,
 * which devices are selected and which device gets the "(You)" mark. Each tap or long press is
 * passed back through onDeviceSelected. When the view model holds an alert, it is shown as a
 * dialog above the list.
 */
package com.welvovel.management.devices

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.RadioButtonIcon
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.Device
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.utils.convertBase64ToImageBitmap

@Composable
fun Devices(
    viewModel: DevicesViewModel,
    modifier: Modifier,
) {
    // getAlert is read on every recomposition. The dialog stays on screen while the view model
    // returns a non-null alert.
    viewModel.getAlert()?.let {
        VMP_AlertDialog(it)
    }
    LazyColumn(modifier) {
        // Each card is keyed by position only, and the card itself reads the user's devices from
        // the view model through displayDevices instead of from the user's own list.
        items(viewModel.usersWithDevices) { userWithDevices ->
            DeviceOwnerListItem(
                user = userWithDevices,
                model = viewModel,
            )
        }
    }
}

/**
 * isLast only changes the bottom padding. Devices never passes it, so cards built there get top
 * padding only.
 */
@Composable
internal fun DeviceOwnerListItem(
    user: User,
    model: DevicesViewModel,
    modifier: Modifier = Modifier,
    isLast: Boolean = false
) {
    VMP_Card(
        modifier = modifier
            .padding(
                start = 0.dp,
                top = paddingXL,
                end = 0.dp,
                bottom = if (isLast) paddingXL else 0.dp
            ),
    ) {
        // The owner row always uses last = false, since device rows may follow it in the same
        // column.
        Column {
            // * OwnerListItemContent
            BaseListItemLayout(last = false, isTablet = model.isTablet()) {
                DeviceOwnerListItemContent(
                    user = user,
                    model = model,
                )
            }

            // * DeviceListItem
            model.displayDevices(user).forEach {
                // The last flag comes from the view model's isLast check for DeviceItem, not from
                // the loop index. Which row ends the card therefore depends on the view model.
                DeviceListItem(
                    device = it,
                    model = model,
                    last = model.isLast(DevicesViewModel.IsLastType.DeviceItem, user, it)
                )
            }
        }
    }
}

/**
 * The owner's row on top of the card: avatar and name.
 */
@Composable
private fun DeviceOwnerListItemContent(
    user: User,
    model: DevicesViewModel,
) {
    // When the user has no image, null is passed to Avatar. Otherwise the base64 string is decoded
    // into a bitmap on each recomposition.
    Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        Avatar(user.name, AvatarSize.Small, model.isTablet(), Modifier.padding(end = paddingXL), user.image?.convertBase64ToImageBitmap())
        Text(
            text = user.name,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
    }
}

@Composable
private fun DeviceListItem(
    device: Device,
    model: DevicesViewModel,
    last: Boolean = false
) {
    BaseListItemLayout(
        last = last,
        // With no selection a long press selects the device; once selecting, a plain click toggles it
        modifier = if (model.isSelectedDevicesEmpty()) {
            // The empty onClick means a short tap does nothing until something is selected. Only a
            // long press starts selection.
            Modifier.combinedClickable(
                onLongClick = { model.onDeviceSelected(device) },
                onClick = {}
            )
        } else {
            Modifier.clickable(
                onClick = {
                    model.onDeviceSelected(device)
                }
            )
        },
        arrangement = Arrangement.Start,
        isTablet = model.isTablet()
    ) {
        //* RadioButton
        if (!model.isSelectedDevicesEmpty()) {
            // The radio icon appears only in selection mode. Its checked state comes from
            // isInSelectedDevices, so a toggle through onDeviceSelected must change that set for
            // the icon to update.
            RadioButtonIcon(
                selected = model.isInSelectedDevices(device),
                modifier = Modifier.padding(end = paddingXL),
                size = IconSize.S,
                isTablet = model.isTablet(),
            )
        }

        //* Icon device
        Icon(
            imageVector = DeviceType.fromType(device.deviceType).iconDevice,
            contentDescription = "Device type icon",
            modifier = Modifier
                .padding(end = paddingM)
                .requiredSize(
                    if (model.isTablet()) IconSize.S.sizeTablet
                    else IconSize.S.sizePhone
                ),
            tint = MaterialTheme.colors.tint,
        )

        //* Device name
        Text(
            text = device.deviceName.trimDeviceName(),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2,
        )
        // The tinted suffix appears beside the trimmed name whenever checkDeviceIdEqual returns
        // true for this device.
        if (model.checkDeviceIdEqual(device)) {
            Text(
                text = " (You)",
                color = MaterialTheme.colors.tint,
                style = MaterialTheme.typography.body2,
            )
        }


    }
}

/**
 * The name is split on single spaces. With three or more parts, only the first two are kept. For
 * example, "Pixel 7 Pro" becomes "Pixel 7", while "Galaxy Tab" is returned unchanged.
 */
private fun String.trimDeviceName() =
    this.split(" ").run {
        // Repeated spaces produce empty parts that still count toward the size. For example, "A
        // B" splits into three parts, "A", "" and "B", and becomes "A " with a trailing space.
        if (size >= 3) {
            "${this[0]} ${this[1]}"
        } else
            this@trimDeviceName
    }
