/*
 * Both extensions map KeyDTO lists or sets to their key strings in iteration order; JvmName fixes
 * the Java-side class name.
 */
@file:JvmName("KeyDTOKt")

package com.example.core.serverapi.dtos

fun List<KeyDTO>.unwrap(): List<String> {
    return this.map { it.key }
}

fun Set<KeyDTO>.unwrap(): List<String> {
    return this.map { it.key }
}
