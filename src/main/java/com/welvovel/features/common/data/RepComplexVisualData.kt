/*
 * Decodes one rep's stored sensor recording and turns it into a set of line-chart models for
 * display. The rep's Base64 text is decoded and unzipped into sensor data points, and each chart
 * model gets its own copy of those points sorted by timestamp, along with the set's load and a
 * chart type. Velocity, acceleration, force, power and both flywheel models are always built.
 * Frontal, sagittal, rotation and inclination models are built only for exercises tagged with the
 * barbell key. The rotation and inclination curves are smoothed in place before being packed into
 * the result.
 */
package com.welvovel.features.common.data

import androidx.compose.ui.graphics.Color
import com.example.ui.theming.green100
import com.example.ui.theming.orange100
import com.example.ui.theming.yellow100
import com.welvovel.core.sensor.SensorDataPointUtils
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.utils.movingAvgCentered
import com.welvovel.features.common.widgets.chartLib.chartUtils.LineChartDataType
import com.welvovel.features.common.widgets.chartLib.chartUtils.PointDrawerType
import java.util.Base64

/**
 * Chart models for one rep, tagged with its set and rep numbers; a null model means that chart
 * does not apply, which the builder below uses for the four barbell-only charts.
 */
data class RepComplexVisualData (
    var setNr: Int,
    var repNr: Int,
    var velocityLineChartDataModel: LineChartDataModel?,
    var forceLineChartDataModel: LineChartDataModel?,
    var powerLineChartDataModel: LineChartDataModel?,
    var accelerationLineChartDataModel: LineChartDataModel?,
    var frontalLineChartDataModel: LineChartDataModel?,
    var sagittalLineChartDataModel: LineChartDataModel?,
    var rotationLineChartDataModel: LineChartDataModel?,
    var inclinationLineChartDataModel: LineChartDataModel?,
    var forceFlyWheelLineChartDataModel: LineChartDataModel?,
    var velocityFlyWheelLineChartDataModel: LineChartDataModel?
)

/**
 * Builds every model from the same decoded points and then picks one of two result shapes based on
 * the exercise's tags; isLightMode only changes the secondary line colour.
 */
fun calculateRepComplexData(
    rep: WorkoutSessionRep,
    exercise: Exercise,
    isLightMode: Boolean
): RepComplexVisualData {
    /**
     * The first tag whose key equals "equipmentBarbell"; its presence alone decides whether the
     * barbell-only models are built, and its value is never read.
     */
    val barbellKeyTag = exercise.tags.firstOrNull {
        it.key == "equipmentBarbell"
    }
    /**
     * A rep with no stored data gives an empty point list rather than failing. The decoder from
     * java.util.Base64 throws IllegalArgumentException on text that is not valid Base64.
     */
    val sensorDataPoints = rep.data?.let {
        val byteArray = Base64.getDecoder().decode(it.toByteArray())
        SensorDataPointUtils.unZipDataPoints(byteArray, exercise.definition())
    } ?: mutableListOf()

    /**
     * Each model sorts its own list, so no model shares a list object with another. The `as` cast
     * requires the rep's set target to be a WorkoutSessionSet and throws otherwise.
     */
    val velocityModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.Velocity,
        primaryChartLineColor = orange100,
        primaryChartThickness = 10f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
        exerciseType = exercise.definition().exerciseType,
    )
    /**
     * Acceleration uses green in light mode and yellow in dark mode, with a thinner 5f line than
     * the 10f primary velocity line.
     */
    val accelerationModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.Acceleration,
        primaryChartLineColor = if (isLightMode) green100 else yellow100,
        primaryChartThickness = 5f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
        exerciseType = exercise.definition().exerciseType,
    )
    /**
     * Unlike the velocity and acceleration models, the force model is given no exerciseType.
     */
    val forceModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.Force,
        primaryChartLineColor = orange100,
        primaryChartThickness = 10f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
    )
    /**
     * Both flywheel models are built whether or not the barbell tag is present.
     */
    val flyWheelForceModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.ForceFlyWheel,
        primaryChartLineColor = orange100,
        primaryChartThickness = 5f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
    )
    val flyWheelVelocityModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.VelocityFlyWheel,
        primaryChartLineColor = orange100,
        primaryChartThickness = 10f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
    )
    /**
     * Power follows the same light and dark colour rule as acceleration.
     */
    val powerModel = LineChartDataModel(
        datapoints = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        type = LineChartDataType.Power,
        primaryChartLineColor = if (isLightMode) green100 else yellow100,
        primaryChartThickness = 5f,
        pointDrawerType = PointDrawerType.Filled,
        pointColor = Color.Black,
    )

    /**
     * Only a barbell-tagged exercise gets the orientation charts; other exercises get null in
     * those four fields.
     */
    return if (barbellKeyTag != null) {
        val frontalModel = LineChartDataModel(
            datapoints = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            type = LineChartDataType.Frontal,
            primaryChartLineColor = orange100,
            primaryChartThickness = 10f,
            pointDrawerType = PointDrawerType.Filled,
            pointColor = Color.Black,
        )
        val sagittalModel = LineChartDataModel(
            datapoints = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            type = LineChartDataType.Sagittal,
            primaryChartLineColor = orange100,
            primaryChartThickness = 10f,
            pointDrawerType = PointDrawerType.Filled,
            pointColor = Color.Black,
        )
        val rotationModel = LineChartDataModel(
            datapoints = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            type = LineChartDataType.Rotation,
            primaryChartLineColor = orange100,
            primaryChartThickness = 10f,
            pointDrawerType = PointDrawerType.Filled,
            pointColor = Color.Black,
        )
        // Smooth the rotation curve with a centered moving average
        val rotationAverageLineData = rotationModel.lineChartData.points.map { it.yValue }.movingAvgCentered(25)
        // This overwrites each point's yValue in the model's own chart data, so the unsmoothed
        // rotation values are lost. It looks up the averaged values by position, so
        // movingAvgCentered must return exactly one value per point or this will throw an index
        // error.
        rotationModel.lineChartData.points.forEachIndexed { index, pointVale ->
            pointVale.yValue = rotationAverageLineData[index]
        }
        val inclinationModel = LineChartDataModel(
            datapoints = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            type = LineChartDataType.Inclination,
            primaryChartLineColor = if (isLightMode) green100 else yellow100,
            primaryChartThickness = 10f,
            pointDrawerType = PointDrawerType.Filled,
            pointColor = Color.Black,
        )
        // Smooth the inclination curve with a centered moving average
        val inclinationAverageLineData =
            inclinationModel.lineChartData.points.map { it.yValue }.movingAvgCentered(25)
        // Inclination is smoothed with the same 25-point window and the same one-value-per-point
        // requirement as rotation.
        inclinationModel.lineChartData.points.forEachIndexed { index, pointVale ->
            pointVale.yValue = inclinationAverageLineData[index]
        }
        // The set number uses a safe cast with a fallback of 0, and the rep number comes directly
        // from the rep's order.
        RepComplexVisualData(
            setNr = (rep.workoutSet.target as? WorkoutSessionSet)?.order ?: 0,
            repNr = rep.order,
            velocityLineChartDataModel = velocityModel,
            forceLineChartDataModel = forceModel,
            powerLineChartDataModel = powerModel,
            accelerationLineChartDataModel = accelerationModel,
            frontalLineChartDataModel = frontalModel,
            sagittalLineChartDataModel = sagittalModel,
            rotationLineChartDataModel = rotationModel,
            inclinationLineChartDataModel = inclinationModel,
            forceFlyWheelLineChartDataModel = flyWheelForceModel,
            velocityFlyWheelLineChartDataModel = flyWheelVelocityModel,
        )
    } else {
        // Callers must null-check the frontal, sagittal, rotation and inclination models, because
        // they are set to null in this branch.
        RepComplexVisualData(
            setNr = (rep.workoutSet.target as? WorkoutSessionSet)?.order ?: 0,
            repNr = rep.order,
            velocityLineChartDataModel = velocityModel,
            forceLineChartDataModel = forceModel,
            powerLineChartDataModel = powerModel,
            accelerationLineChartDataModel = accelerationModel,
            frontalLineChartDataModel = null,
            sagittalLineChartDataModel = null,
            rotationLineChartDataModel = null,
            inclinationLineChartDataModel = null,
            forceFlyWheelLineChartDataModel = flyWheelForceModel,
            velocityFlyWheelLineChartDataModel = flyWheelVelocityModel,
        )
    }
}
