/*
 * Maps each training mode to an integer trainingsType code; None alone uses 200.
 */
package com.welvovel.core.sensor.model

enum class Mode(val trainingsType: Int) {
    None(200),
    Strength(0),
    Weightlifting(2),
    FlyWheel(4),
    SquatJump(5),
    CounterMovementJump(6),
    DropJump(7),
    LongJump(8),
    ScienceAcc(21),
    ScienceAccExclG(20),
    ScienceAccWorld(22),

}
