/*
 * Maps a calibration value pair to the cone entity it highlights. A pair with no entry yields
 * null, and the calibration collector drops it.
 */
package com.welvovel.training

data class Sensor3dModelCalibrationMapper(
    var calibrationToSensorEntityMap: Map<Pair<Int, Int>, GLBAssetNames> = mapOf(
        Pair(1, 2) to GLBAssetNames.UNTEN,
        Pair(1, 1) to GLBAssetNames.OBEN,
        Pair(4, 1) to GLBAssetNames.BODEN,
        Pair(4, 2) to GLBAssetNames.DACH,
        Pair(2, 2) to GLBAssetNames.LINKS,
        Pair(2, 1) to GLBAssetNames.RECHTS,
    )
) {
    fun getSensorCalibrationEntity(calibration: Pair<Int, Int>): GLBAssetNames? =
        calibrationToSensorEntityMap[calibration]
}
