/*
 * Describes one tag: its own key and group key, visibility flags, minimum Android, iOS and
 * firmware version strings, and an integer order.
 */
package com.example.core.serverapi.dtos

data class ImportExerciseTagDTO(
    val key: String,
    val groupKey: String,
    val adjustable: Boolean,
    var filterable: Boolean,
    var visible: Boolean,
    var minAppVersionAndroid: String,
    var minAppVersionIos: String,
    var minFirmwareApiVersion: String,
    val order: Int
)
