/*
 * Role record with license keys, name, order and minimum app versions for Android and iOS; only
 * these two version fields can be reassigned.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

data class RoleDTO(
    val key: String,
    val deleted: Boolean,
    val licenses: MutableSet<KeyDTO>,
    var minAppVersionAndroid: String,
    var minAppVersionIos: String,
    val name: String,
    val order: Int
) : SelectDTO
