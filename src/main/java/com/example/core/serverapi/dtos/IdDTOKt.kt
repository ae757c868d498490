/*
 * Maps IdDTO lists and sets to a List of their UUIDs.
 */
@file:JvmName("IdDTOKt")

package com.example.core.serverapi.dtos

import java.util.UUID

fun List<IdDTO>.unwrap(): List<UUID> = map { it.id }
fun Set<IdDTO>.unwrap(): List<UUID> = map { it.id }
