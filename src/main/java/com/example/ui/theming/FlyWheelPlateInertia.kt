package com.example.ui.theming

/**
 * Each size maps to an integer value; the values rise strictly from XS (5) to XL (70).
 */
enum class FlyWheelPlateInertia(val value: Int) {
    XS(value = 5),
    S(value = 10),
    M(value = 25),
    L(value = 50),
    XL(value = 70)
}

/**
 * The plate a flywheel keypad key stands for, by its name ("XS" to "XL"); null for any other key.
 */
fun getFlywheelPlateInertia(value: String): FlyWheelPlateInertia? =
    FlyWheelPlateInertia.entries.find { it.name == value }
