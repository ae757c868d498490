/*
 * Names the glTF entities for the sensor body and its six cones.
 */
package com.welvovel.training

enum class GLBAssetNames(val value: String) {
    SENSOR("Sensor"),
    LINKS("Links"),
    RECHTS("Rechts"),
    OBEN("Oben"),
    UNTEN("Unten"),
    BODEN("Boden"),
    DACH("Dach")
}
