/*
 * Shows a permission alert through a callback supplied by the caller. It remembers a
 * multiple-permissions state for the revoked permission list. Each time showAlert becomes true, it
 * builds an Alert naming the permissions the state reports as revoked. Both buttons reset
 * showAlert and call dismissAlert, and Allow then launches the permission request.
 */
package com.welvovel.training.views.recording

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * While showAlert is true, hands an alert naming the revoked permissions to alert; its button
 * requests them. Confirming or dismissing clears showAlert and calls dismissAlert.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun Permission(
    showAlert: MutableState<Boolean>,
    revokedPermissions: List<String>,
    alert: (Alert) -> Unit,
    dismissAlert: () -> Unit
) {
    // The remembered state tracks the grant status of exactly the permissions in
    // revokedPermissions.
    val permissionState = rememberMultiplePermissionsState(permissions = revokedPermissions)
    LaunchedEffect(showAlert.value) {
        // The effect also runs when showAlert becomes false; the early return does nothing then.
        // Setting it true again later builds a fresh alert.
        if (!showAlert.value) return@LaunchedEffect
        // The names listed come from permissionState when the effect runs, so any permission
        // already granted by then is left out.
        alert(
            Alert(
                title = "Permissions required",
                detail = "Please allow the following permissions: " +
                        permissionState.revokedPermissionNames().joinToString(", "),
                icon = Icons.Rounded.Info,
                confirmButtonContent = AlertButtonContent("Allow") {
                    showAlert.value = false
                    dismissAlert()
                    // The flag is cleared and dismissAlert called first, so the effect sees false
                    // and does not rebuild the alert while the request is showing.
                    permissionState.launchMultiplePermissionRequest()
                },
                dismissAction = {
                    showAlert.value = false
                    dismissAlert()
                }
            )
        )
    }
}
