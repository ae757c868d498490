package com.welvovel.core.coach

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.floor

// In the Robolectric sandbox like every other test that reaches coach-lib: a native library can be
// bound to one class loader per JVM only.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoachTest {
    // Loads the native library as the app does, then takes the Coach from the module.
    private val coach = CoachModule().provideCoach()

    // The ladder SetSchemeStrength.buildSlots makes for a 1RM of 100: slot 0 is the sentinel, then
    // bar weights rounded to 1 up to 20 and to 2.5 above, each with the reps possible at it.
    private val rm = 100.0
    private val loads = mutableListOf(-99.0)
    private val repCounts = mutableListOf(9.0)

    init {
        var step = 0.1 * rm
        while (step <= rm) {
            val rounder = if (step > 20) 2.5 else 1.0
            val load = Math.rint(step / rounder) * rounder
            if (load > loads.last()) {
                loads.add(load)
                repCounts.add(floor(-43.333 * (step / rm) + 44.333))
            }
            step += 1.0
        }
    }

    private class Plan(val status: Int, val loads: List<Double>, val reps: List<Int>, val types: List<Double>)

    private fun solve(activeLoad: Double, schemeLoads: DoubleArray, schemeRir: DoubleArray): Plan {
        val slots = DoubleArray(100) { -1.0 }
        val rir = DoubleArray(100) { -1.0 }
        val types = DoubleArray(100) { -1.0 }
        val length = IntArray(1)
        val status = coach.workoutScheduleSolver(
            loads.toDoubleArray(), repCounts.toDoubleArray(), loads.size, activeLoad, 0, rm,
            schemeLoads, DoubleArray(schemeLoads.size) { -1.0 }, schemeRir, schemeLoads.size,
            slots, rir, types, length, DoubleArray(1)
        )
        val planned = 0..<length.first()
        return Plan(
            status,
            planned.map { loads[slots[it].toInt()] },
            planned.map { (repCounts[slots[it].toInt()] - rir[it]).toInt() },
            planned.map { types[it] }
        )
    }

    @Test
    fun plansWarmUpsBelowTheTargetThenTheWorkingSetsAtIt() {
        val plan = solve(40.0, doubleArrayOf(80.0, 80.0, 80.0), doubleArrayOf(2.0, 2.0, 2.0))

        assertTrue(plan.status <= 99)
        assertArrayEquals(doubleArrayOf(40.0, 60.0, 80.0, 80.0, 80.0), plan.loads.toDoubleArray(), 0.0)
        assertArrayEquals(doubleArrayOf(1.0, 1.0, 2.0, 2.0, 2.0), plan.types.toDoubleArray(), 0.0)
        // Working sets leave the scheme's 2 reps of the 10 the ladder allows at 80 (reached from
        // step 79); warm-ups do half the reps possible.
        assertEquals(listOf(13, 9, 8, 8, 8), plan.reps)
    }

    @Test
    fun aTargetAboveTheLadderHasNoPlan() {
        val plan = solve(40.0, doubleArrayOf(120.0), doubleArrayOf(2.0))

        assertTrue(plan.status > 99)
        assertTrue(plan.loads.isEmpty())
    }
}
