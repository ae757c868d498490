/*
 * Describes an import category whose allowedTags refer to tags by IdDTO UUIDs. Every field except
 * allowedTags is a mutable var.
 */
package com.example.core.serverapi.dtos

data class ImportExerciseCategoryDTO(
    var key: String,
    val allowedTags: List<IdDTO>,
    var detail: String,
    var minAppVersionAndroid: String,
    var minAppVersionIos: String,
    var minFirmwareApiVersion: String,
    var name: String,
    var rm1Coefficient: Double,
    var type: String
)
