/*
 * Picks a chart's points of interest: its first and last point plus local minima and maxima in x
 * and y. calculatePointsOfInterest walks each interior point with its two neighbours, threading
 * one Extrema through updateLocalExtrema, which changes it in place and returns it.
 * validateLocalExtrema then appends the extrema that pass its bound checks to the list seeded with
 * the end points.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData.Point

fun calculatePointsOfInterest(chartPoints: List<Point>): List<Point>  {
    if (chartPoints.isEmpty()) return emptyList()

    // With a single point, first and last are the same point, so it appears twice.
    val points = mutableListOf(chartPoints.first(), chartPoints.last())

    // calculate local Min/Max X/Y points
    var localExtrema = Extrema()
    for (index in 1 until chartPoints.size-1) {
        // pointsOfInterest are needed for neighbour point - so ignore the first and last index
        val neighbour = PointNeighbours(chartPoints[index-1], chartPoints[index+1])
        localExtrema = updateLocalExtrema(localExtrema, chartPoints[index], neighbour)
    }

    return validateLocalExtrema(localExtrema, points)
}

fun updateLocalExtrema(extrema: Extrema, point: Point, neighbours: PointNeighbours): Extrema {

    // A point is a local minimum when no neighbour is lower and the successor is strictly higher;
    // y values 5, 2, 4 make 2 one, stored only if below the current yMin.
    if (neighbours.predecessor.xValue >= point.xValue &&
        neighbours.successor.xValue > point.xValue &&
        point.xValue < extrema.xMin.xValue
    ) {
        extrema.xMin = point
    }
    if (neighbours.predecessor.xValue <= point.xValue &&
        neighbours.successor.xValue < point.xValue &&
        point.xValue > extrema.xMax.xValue
    ) {
        extrema.xMax = point
    }
    if (neighbours.predecessor.yValue >= point.yValue &&
        neighbours.successor.yValue > point.yValue &&
        point.yValue < extrema.yMin.yValue
    ) {
        extrema.yMin = point
    }
    if (neighbours.predecessor.yValue <= point.yValue &&
        neighbours.successor.yValue < point.yValue &&
        point.yValue > extrema.yMax.yValue
    ) {
        extrema.yMax = point
    }
    return extrema
}

fun validateLocalExtrema(extrema: Extrema, points: MutableList<Point>): List<Point> {
    // add each extremum only when it lies within the value bounds
    if ((extrema.yMin.yValue < 100f)) {
        points.add(extrema.yMin)
    }
    if ((extrema.yMax.yValue > -100f)) {
        points.add(extrema.yMax)
    }
    if ((extrema.xMin.xValue < 100f)) {
        points.add(extrema.xMin)
    }
    if ((extrema.xMax.xValue > -100f)) {
        points.add(extrema.xMax)
    }
    return points
}
