/*
 * Maps barbell placement sides to integer codes; NONE has no display label.
 */
package com.welvovel.core.sensor

enum class BarbellPlacement(val value: Int, val uiString: String?) {
    NONE(0, null),
    LEFT(1, "Left"),
    RIGHT(2, "Right")
}
