/*
 * Names three recording screens, and each key matches its constant's name.
 */
package com.welvovel.training.views.recording

enum class ViewTitle(val key: String) {
    Recording("Recording"),
    FeedbackView("FeedbackView"),
    MetricSelection("MetricSelection"),
}
