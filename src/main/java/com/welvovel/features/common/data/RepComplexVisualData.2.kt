package com.welvovel.features.common.data

import androidx.compose.ui.graphics.Color
import com.example.ui.theming.getGreen100
import com.example.ui.theming.getOrange100
import com.example.ui.theming.getYellow100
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
 * Builds every chart series for one rep; the four posture series (frontal, sagittal, rotation,
 * inclination) are filled only when the exercise carries the barbell tag, otherwise they are null.
 */
fun calculateRepComplexData(
    rep: WorkoutSessionRep,
    exercise: Exercise,
    isLightMode: Boolean
): RepComplexVisualData {
    val barbellKeyTag = exercise.tags.firstOrNull {
        it.key == "equipmentBarbell"
    }
    // A rep with no stored data yields an empty point list, so every model below is built from no
    // points rather than failing.
    val sensorDataPoints = rep.data?.let {
        // The stored data is Base64 text; it is decoded to bytes before being unzipped with the
        // exercise definition.
        val byteArray = Base64.getDecoder().decode(it.toByteArray())
        SensorDataPointUtils.unZipDataPoints(byteArray, exercise.definition())
    } ?: mutableListOf()

    // Each model sorts its own copy of the points by timestamp, so all series share one time order
    // regardless of how the points were stored.
    val velocityModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.Velocity,
        color = getOrange100(),
        width = 10f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
        exerciseType = exercise.definition().exerciseType,
    )
    val accelerationModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.Acceleration,
        color = if (isLightMode) getGreen100() else getYellow100(),
        width = 5f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
        exerciseType = exercise.definition().exerciseType,
    )
    // Force, fly-wheel and power models pass no exerciseType, unlike velocity and acceleration.
    val forceModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.Force,
        color = getOrange100(),
        width = 10f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
    )
    val flyWheelForceModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.ForceFlyWheel,
        color = getOrange100(),
        width = 5f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
    )
    val flyWheelVelocityModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.VelocityFlyWheel,
        color = getOrange100(),
        width = 10f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
    )
    val powerModel = LineChartDataModel(
        data = sensorDataPoints.sortedBy { it.timestamp },
        load = (rep.workoutSet.target as WorkoutSessionSet).load,
        yValueType = LineChartDataType.Power,
        color = if (isLightMode) getGreen100() else getYellow100(),
        width = 5f,
        pointDrawing = PointDrawerType.Filled,
        pointerColor = Color.Black,
    )

    // The barbell tag decides whether the posture series exist at all.
    return if (barbellKeyTag != null) {
        val frontalModel = LineChartDataModel(
            data = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            yValueType = LineChartDataType.Frontal,
            color = getOrange100(),
            width = 10f,
            pointDrawing = PointDrawerType.Filled,
            pointerColor = Color.Black,
        )
        val sagittalModel = LineChartDataModel(
            data = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            yValueType = LineChartDataType.Sagittal,
            color = getOrange100(),
            width = 10f,
            pointDrawing = PointDrawerType.Filled,
            pointerColor = Color.Black,
        )
        val rotationModel = LineChartDataModel(
            data = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            yValueType = LineChartDataType.Rotation,
            color = getOrange100(),
            width = 10f,
            pointDrawing = PointDrawerType.Filled,
            pointerColor = Color.Black,
        )
        // Smooth the rotation curve with a centered moving average
        val rotationAverageLineData = movingAvgCentered(rotationModel.lineChartData.points.map { it.yValue }, 25)
        // Smoothing overwrites yValue in place, so the model's own points now hold the averaged
        // values; this relies on the averaged list having one entry per point, in the same order.
        rotationModel.lineChartData.points.forEachIndexed { index, pointVale ->
            pointVale.yValue = rotationAverageLineData[index]
        }
        val inclinationModel = LineChartDataModel(
            data = sensorDataPoints.sortedBy { it.timestamp },
            load = (rep.workoutSet.target as WorkoutSessionSet).load,
            yValueType = LineChartDataType.Inclination,
            color = if (isLightMode) getGreen100() else getYellow100(),
            width = 10f,
            pointDrawing = PointDrawerType.Filled,
            pointerColor = Color.Black,
        )
        // Smooth the inclination curve with a centered moving average
        val inclinationAverageLineData =
            movingAvgCentered(inclinationModel.lineChartData.points.map { it.yValue }, 25)
        // Same in-place smoothing as for rotation, with the same window of 25.
        inclinationModel.lineChartData.points.forEachIndexed { index, pointVale ->
            pointVale.yValue = inclinationAverageLineData[index]
        }
        // A missing or non-WorkoutSessionSet target gives set number 0 here instead of throwing.
        RepComplexVisualData(
            setNumber = (rep.workoutSet.target as? WorkoutSessionSet)?.order ?: 0,
            repNumber = rep.order,
            velocityLineData = velocityModel,
            forceLineData = forceModel,
            powerLineData = powerModel,
            accelerationLineData = accelerationModel,
            frontalLineData = frontalModel,
            sagittalLineData = sagittalModel,
            rotationLineData = rotationModel,
            inclinationLineData = inclinationModel,
            flyWheelForceLineData = flyWheelForceModel,
            flyWheelVelocityLineData = flyWheelVelocityModel,
        )
    } else {
        // Without the barbell tag the posture fields are null, so consumers must handle their
        // absence.
        RepComplexVisualData(
            setNumber = (rep.workoutSet.target as? WorkoutSessionSet)?.order ?: 0,
            repNumber = rep.order,
            velocityLineData = velocityModel,
            forceLineData = forceModel,
            powerLineData = powerModel,
            accelerationLineData = accelerationModel,
            frontalLineData = null,
            sagittalLineData = null,
            rotationLineData = null,
            inclinationLineData = null,
            flyWheelForceLineData = flyWheelForceModel,
            flyWheelVelocityLineData = flyWheelVelocityModel,
        )
    }
}
