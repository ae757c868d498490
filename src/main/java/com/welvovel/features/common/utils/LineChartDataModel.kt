/*
 * Turns an optional list of sensor datapoints into chart points, choosing each point's x and y by
 * the chart type, and holds the line and point drawing settings. The point list is built once,
 * when the object is constructed, in the initializer of lineChartData. Types plotted against time
 * use each timestamp minus the earliest one. The drawer choice lives in Compose state, so
 * pointDrawer follows selectedPointDrawerType. getBarTilt gives the y values for the Rotation and
 * Inclination types.
 */
package com.welvovel.features.common.utils

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.welvovel.core.sensor.math.Vector
import com.welvovel.core.sensor.math.VmpAtan2
import com.welvovel.core.sensor.math.rotateBy
import com.welvovel.core.sensor.math.times
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.database.entities.ExerciseCategory.ExerciseType
import com.welvovel.features.common.widgets.chartLib.chartUtils.LineChartDataType
import com.welvovel.features.common.widgets.chartLib.chartUtils.PointDrawerType
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.renderer.point.FilledCircularPointDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.NoPointDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.PointDrawer
import kotlin.math.PI
import kotlin.math.abs

class LineChartDataModel(
    val datapoints: List<Datapoint>?,
    val load: Double,
    val type: LineChartDataType,
    var primaryChartLineColor: Color,
    val primaryChartThickness: Float,
    val pointDrawerType: PointDrawerType,
    var pointColor: Color,
    var exerciseType: ExerciseType? = null
) {

    /**
     * Keeping the selection in Compose state lets composables that read selectedPointDrawerType or
     * pointDrawer recompose when it is set.
     */
    private val selectedPointDrawerTypeState =
        mutableStateOf(pointDrawerType)

    var selectedPointDrawerType: PointDrawerType
        get() = selectedPointDrawerTypeState.value
        set(value) {
            selectedPointDrawerTypeState.value = value
        }

    /**
     * Built only at construction: a null datapoints list gives an empty LineChartData, and a later
     * change to exerciseType does not rebuild the points unless this property is reassigned.
     */
    var lineChartData: LineChartData = run {
        // This is null only when datapoints is null or empty, and then the map below never runs,
        // so the non-null assertions on it cannot throw. For timestamps 1000 and 1040, the x
        // values become 0 and 40.
        val minTimestamp = datapoints?.minByOrNull { it.timestamp }?.timestamp
        val lineChartDataPoints = datapoints?.map { it ->
            when (type) {
                // For Weightlifting the x value is elapsed time; for any other or null
                // exerciseType it is sz. Acceleration below uses the same rule.
                LineChartDataType.Velocity -> LineChartData.Point(
                    if(exerciseType == ExerciseType.Weightlifting) it.timestamp - minTimestamp!! else it.sz,
                    it.vz,
                    repDataPoint = it
                )

                LineChartDataType.Frontal -> LineChartData.Point(
                    it.sy,
                    it.sz,
                    repDataPoint = it,
                )


                LineChartDataType.Acceleration -> {
                    LineChartData.Point(
                        if(exerciseType == ExerciseType.Weightlifting) it.timestamp - minTimestamp!! else it.sz,
                        it.az,
                        repDataPoint = it
                    )
                }

                LineChartDataType.Sagittal -> LineChartData.Point(
                    it.sx,
                    it.sz,
                    repDataPoint = it
                )

                // y = (1 + az) * 9.81 * load * vz; with az 0.5, load 100 and vz 1, that gives 1.5
                // * 9.81 * 100 = 1471.5.
                LineChartDataType.Power -> LineChartData.Point(
                    it.timestamp - minTimestamp!!,
                    ((1 + it.az) * 9.81f * load.toFloat() * it.vz),
                    repDataPoint = it
                )

                // This is the Power formula without the vz factor; with az 0 and load 100, y is
                // 981.
                LineChartDataType.Force -> LineChartData.Point(
                    it.timestamp - minTimestamp!!,
                    ((1 + it.az) * 9.81f * load.toFloat()),
                    repDataPoint = it
                )

                LineChartDataType.ForceFlyWheel ->
                {
                    LineChartData.Point(
                        it.timestamp - minTimestamp!!,
                        it.f/10000,
                        repDataPoint = it
                    )

                }

                LineChartDataType.VelocityFlyWheel ->
                {
                    LineChartData.Point(
                        it.timestamp - minTimestamp!!,
                        it.vz,
                        repDataPoint = it
                    )
                }

                // Rotation and Inclination both plot against sz and differ only in which component
                // getBarTilt reads.
                LineChartDataType.Rotation -> LineChartData.Point(
                    it.sz,
                    getBarTilt(it, LineChartDataType.Rotation),
                    repDataPoint = it
                )
                LineChartDataType.Inclination -> LineChartData.Point(
                    it.sz,
                    getBarTilt(it, LineChartDataType.Inclination),
                    repDataPoint = it
                )
                else -> throw IllegalStateException("Can't access this part of code")
            }
        } ?: emptyList()

        LineChartData(
            lineChartDataPoints
        )
    }

    /**
     * This is recomputed on every read, so a new pointColor or selection takes effect on the next
     * read. Filled builds a new drawer each time.
     */
    val pointDrawer: PointDrawer
        get() = when (selectedPointDrawerType) {
            PointDrawerType.None -> NoPointDrawer
            PointDrawerType.Filled -> FilledCircularPointDrawer(color = pointColor)
        }

    /**
     * Rotates the vector (0,1,0) by the datapoint's quaternion, premultiplied by (1,0,0,0). It
     * passes the z (Inclination) or x (any other type) component with y to VmpAtan2, scales that
     * by 180/PI, takes the absolute value and subtracts 90. If VmpAtan2 returns -PI/2, the result
     * is 90 - 90 = 0.
     */
    fun getBarTilt(dataPoint: Datapoint, type: LineChartDataType): Float {

        val rota = Quaternion(1f, 0f, 0f, 0f) * dataPoint.quaternion
        // 以重心为参考系，重力加速度向量为(0,1,0)
        val correctedAccel = Vector(0f, 1f, 0f).rotateBy(rota)

        return (if (type == LineChartDataType.Inclination) abs((-VmpAtan2(correctedAccel.z, correctedAccel.y) / PI * 180).toFloat())
        else abs((-VmpAtan2(correctedAccel.x, correctedAccel.y) / PI * 180).toFloat())
                ) - 90
    }
}
