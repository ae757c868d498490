/*
 * Checks that the ObjectBox store from the database module's factory saves a whole workout graph
 * in one put and loads it back with its relations intact. The graph is a workout with one item,
 * the item's exercise as a to-one, and one block holding one normative. After reading it back, the
 * test walks every level: the item's goal, the exercise name, the item's back link to the workout,
 * and the block's normative value. It also checks the set count the item derives from that
 * normative. Each test gets its own store from the @Before method, and the @After method closes it
 * and deletes its files.
 */
package com.welvovel.database

import android.app.Application
import android.content.Context
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseModuleTest {
    /**
     * Opened fresh for every test and removed afterwards, so no test sees another test's rows.
     */
    private lateinit var store: BoxStore

    @Before
    fun openStore() {
        // Built as the Dagger component builds it: through the module's factory.
        val context: Context = RuntimeEnvironment.getApplication()
        // The lambda is the factory's Provider<Context>, so the store is opened against the
        // Robolectric application as it would be in the app.
        store = DatabaseModule_ProvideBoxStoreFactory.create { context }.get()
    }

    @After
    fun closeStore() {
        store.close()
        // This runs after close because ObjectBox only deletes the files of a store that is
        // closed.
        store.deleteAllFiles()
    }

    @Test
    fun aWorkoutIsStoredAndReadBackWithItsItemBlockAndNormative() {
        val workout = Workout(name = "Legs", state = WorkoutState.Template.value)
        val item = WorkoutItem(goal = "strength", order = 1)
        item.exercise.target = Exercise(key = "squat", name = "Squat")
        val block = WorkoutBlock(order = 1)
        block.normativa.add(Normative(key = "volume", order = 1, type = "sets", value = 4.0))
        item.blocks.add(block)
        workout.workoutItems.add(item)

        // A single put on the root also stores the new item, exercise, block and normative reached
        // through its relations, and returns the workout's new id.
        val id = store.boxFor(Workout::class.java).put(workout)

        val stored = store.boxFor(Workout::class.java).get(id)
        assertEquals("Legs", stored.name)
        val storedItem = stored.sortedItems().single()
        assertEquals("strength", storedItem.goal)
        assertEquals("Squat", storedItem.exercise.target.name)
        // The item's to-one back to the workout was never set by hand, yet it must point at the
        // stored workout's id.
        assertEquals(id, storedItem.workout.targetId)
        val storedBlock = storedItem.sortedBlocks().single()
        assertEquals(4.0, storedBlock.normativa.single().value, 0.0)
        // The item's target set count is expected to come from the block's "sets" normative: a
        // value of 4.0 gives 4.
        assertEquals(4, storedItem.targetSets())
    }
}
