/*
 * Names the two outcomes a summary selection can lead to: deleting or navigating.
 */
package com.example.analysis.analysisOverview

enum class SelectionIntention {
    DeleteSummary,
    NavigateSummary
}
