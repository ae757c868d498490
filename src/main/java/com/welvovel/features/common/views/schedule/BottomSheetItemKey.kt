/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.welvovel.features.common.views.schedule

fun BottomSheetItemKey(key: Function1<Any?, Any?>, items: List<Any?>): Function1<Int, Any?> =
    BottomSheetItemKey@{ index ->
        key(items[index])
    }
