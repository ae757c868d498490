/*
 * Lists the analysis navigation destinations, each carrying the route string that identifies it.
 */
package com.example.analysis

sealed class AnalysisScreens (val route: String) {
    object Analysis: AnalysisScreens(route = "Analysis")
    object AnalysisOverview: AnalysisScreens(route = "AnalysisOverview")
    object AnalysisDetail: AnalysisScreens(route = "AnalysisDetail")
}
