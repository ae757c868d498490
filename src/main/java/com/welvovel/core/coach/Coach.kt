/*
 * Declares Kotlin entry points whose bodies live in native code, so every call needs the coach-lib
 * library loaded first, as CoachModule's init block does; otherwise the JVM throws
 * UnsatisfiedLinkError.
 */
package com.welvovel.core.coach

class Coach {
    external fun test(test: DoubleArray)

    external fun workoutScheduleSolver(
        loads: DoubleArray,
        rep_counts: DoubleArray,
        slot_length: Int,
        active_load: Double,
        isWorkingSet: Int,
        rm1: Double,
        schedule_loads: DoubleArray,
        schedule_rep_counts: DoubleArray,
        schedule_rir: DoubleArray,
        schedule_length: Int,
        result_slots: DoubleArray,
        result_rir: DoubleArray,
        result_types: DoubleArray,
        result_length: IntArray,
        f0: DoubleArray
    ): Int
}
