/*
 * Adapts a non-null per-item content-type function into a lookup by list index.
 */
package com.welvovel.features.common.views.schedule

fun EventCreationContentType(
    contentType: Function1<Any?, Any>,
    items: List<Any?>
): Function1<Int, Any?> {
    return EventCreationContentType@{ index ->
        contentType(items[index])
    }
}
