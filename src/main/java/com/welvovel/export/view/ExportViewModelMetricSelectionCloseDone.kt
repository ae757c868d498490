/*
 * Each read of this getter yields a new lambda that does nothing.
 */
package com.welvovel.export.view

val ExportViewModelMetricSelectionCloseDone: (() -> Unit)
    get() = {}
