/*
 * Adapts a per-item content-type function into a lookup by list index.
 */
package com.welvovel.features.common.views.schedule

fun BottomSheetContentType(
    contentType: Function1<Any?, Any?>,
    items: List<Any?>
): Function1<Int, Any?> {
    return BottomSheetContentType@{ index ->
        contentType(items[index])
    }
}
