/*
 * Content-type function that ignores its item and always returns null.
 */
package com.welvovel.features.common.views.schedule

val BottomSheetNoContentType: Function1<Any?, Nothing?> = { null }
