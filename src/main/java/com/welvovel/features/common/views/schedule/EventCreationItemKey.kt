/*
 * Turns a non-null per-item key function into a lookup by list index.
 */
package com.welvovel.features.common.views.schedule

fun EventCreationItemKey(key: Function1<Any?, Any>, items: List<Any?>): Function1<Int, Any> =
    EventCreationItemKey@{ index ->
        key(items[index])
    }
