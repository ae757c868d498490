/*
 * Pairs a primary and a secondary numeric value for one chart point.
 */
package com.example.analysis.analysisDetail

data class PointChartData(var primaryValue: Double, var secondaryValue: Double)
