/*
 * Turns an ObjectBox query subscription into a Flow that emits each result list and ends the
 * subscription when collection stops.
 */
package com.welvovel.database

import io.objectbox.query.Query
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun <T> Query<T>.asFlow(): Flow<List<T>> = callbackFlow {
    val subscription = subscribe()
        .onError { cancel("Database error", it) }
        .observer { entities ->
            try {
                trySendBlocking(entities)
            } catch (exception: Exception) {
                cancel(exception.message ?: "Database error", exception)
            }
        }
    // Suspends until the collector cancels, then cancels the subscription so the observer stops.
    awaitClose { subscription.cancel() }
}
