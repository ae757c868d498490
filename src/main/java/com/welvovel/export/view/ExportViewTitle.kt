/*
 * Pairs each export view title with a string key that matches its constant name.
 */
package com.welvovel.export.view

enum class ExportViewTitle(val key: String){
    Export("Export"),
    MetricSelection("MetricSelection")
}
