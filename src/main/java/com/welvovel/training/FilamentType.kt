/*
 * Lists sensor scene variants, each pairing a GLB asset file with a scene name. Every entry shown
 * points at the same model file and differs only in its scene name.
 */
package com.welvovel.training

enum class FilamentType(val fileName: String, val scene: String) {

    SensorNoCones(
        fileName = "WelvovelSensor_with_cones.glb",
        scene = "SensorNoCones"
    ),
    SensorVMP(
        fileName ="WelvovelSensor_with_cones.glb",
        scene ="SensorVMP"
    ),
    SensorVmpSbLeft(
        fileName = "WelvovelSensor_with_cones.glb",
        scene = "SensorVmpSbLeft"
    ),
    SensorVmpSbRight(
        fileName = "WelvovelSensor_with_cones.glb",
        scene = "SensorVmpSbRight"
    ),
    SensorVmpSbNoCones(
        fileName = "WelvovelSensor_with_cones.glb",
        scene = "SensorVmpSbNoCones"
    )

}
