/*
 * Turns the revoked permissions of an accompanist permission state into short lowercase names,
 * logging each.
 */
package com.welvovel.training.views.recording

import android.util.Log
import com.google.accompanist.permissions.MultiplePermissionsState

fun MultiplePermissionsState.revokedPermissionNames(): List<String> {
    val deniedList: MutableList<String> = ArrayList()
    for (permission in revokedPermissions) {
        Log.i("TAG", "Permission: ${permission.permission.removePrefix("android.permission.")}")
        // Strips the platform prefix and lowercases, so android.permission.CAMERA becomes camera;
        // names without that prefix are only lowercased.
        deniedList.add(permission.permission.removePrefix("android.permission.").lowercase())
    }
    return deniedList
}
