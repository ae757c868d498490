package com.example.ui.theming

/*
 * Keypad layouts for Keyboard: the rows of keys, and whether the backspace and enter column is
 * shown. An empty key is drawn as a disabled gap. Layouts without that column send each key as
 * the whole value (PIN digits one by one, RIR, RPE and sets confirmed at once).
 */

val pinInputKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf("", 0, "")),
    false
)

val decimalKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf(".", 0, "")),
    true
)

val integerKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf("", 0, "")),
    true
)

/**
 * One key per plate; a key sends the plate's name, which getFlywheelPlateInertia turns back into
 * the plate.
 */
val flywheelKeyBoardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(
        listOf(FlyWheelPlateInertia.XS, FlyWheelPlateInertia.S, FlyWheelPlateInertia.M),
        listOf(FlyWheelPlateInertia.L, FlyWheelPlateInertia.XL, "")
    ),
    true
)

val rirKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(0, 1, 2), listOf(3, 4, 5)),
    false
)

val rpeKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(6, 6.5, 7), listOf(7.5, 8, 8.5), listOf(9, 9.5, 10)),
    false
)

val setKeyboardLayout: Pair<List<List<Any>>, Boolean> = Pair(
    listOf(listOf(1, 2, 3, 4, 5), listOf(6, 7, 8, 9, 10)),
    false
)
