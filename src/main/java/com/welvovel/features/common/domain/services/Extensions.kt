/*
 * Adds two ObjectBox lookups on a string property: a many-key search that ignores case, and a
 * single-key exact match.
 */
package com.welvovel.features.common.domain.services

import io.objectbox.Box
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

fun <T> Box<T>.get(property: Property<T>, keys: List<String>): List<T> {
    val builder = this.query()
    // Any row whose value equals one of the keys, in any letter case, is returned.
    builder.`in`(property, keys.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
    val query = builder.build()
    return query.use { it.find() }
}

fun <T> Box<T>.get(property: Property<T>, key: String): T? {
    val builder = this.query()
    builder.equal(property, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
    val query = builder.build()
    // Returns null when no row matches the key exactly.
    return query.use { it.findFirst() }
}
