/*
 * Holds one exercise tag record implementing SelectDTO; as a data class, equality and hashing use
 * all twelve properties, including var ones like visible.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

data class SelectExerciseTagDTO(
  val id: java.util.UUID,
  val key: kotlin.String,
  var adjustable: kotlin.Boolean,
  val deleted: kotlin.Boolean,
  val deprecated: kotlin.Boolean,
  var filterable: kotlin.Boolean,
  var groupKey: kotlin.String,
  var minAppVersionAndroid: kotlin.String,
  var minAppVersionIos: kotlin.String,
  var minFirmwareApiVersion: kotlin.String,
  val order: kotlin.Int,
  var visible: kotlin.Boolean
): SelectDTO
