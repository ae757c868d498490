/*
 * Two-state flag for whether content is expanded or closed.
 */
package com.example.analysis.analysis

enum class VisibleContentState {
    Expanded, Closed
}
