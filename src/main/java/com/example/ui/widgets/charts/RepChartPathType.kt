/*
 * Lists the five path kinds a rep chart can plot.
 */
package com.example.ui.widgets.charts

enum class RepChartPathType {
    Velocity,
    TrajectorySagittal,
    TrajectoryFrontal,
    Trajectory3D,
    Inclination
}
