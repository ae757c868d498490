/*
 * Copies a loaded workout into the view model and sorts each block's normatives in place. It
 * stores the items sorted and renumbered from 1. When the source is Training, it records the items
 * that already have a completed set. It then copies the name and note. A null workout leaves the
 * view model unchanged.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.Workout

class InitApplyWorkout(
    private val viewModel: WorkoutCreationViewModel,
    private val source: WorkoutCreationSource
) {
    operator fun invoke(workout: Workout?) {
        workout?.let { loadedWorkout ->
            viewModel.workout = loadedWorkout.apply {
                workoutItems.forEach { workoutItem ->
                    workoutItem.blocks.forEach { exerciseBlock ->
                        if (exerciseBlock.normativa.size > 1) {
                            exerciseBlock.normativa.sortWith(NormativeOrderComparator())
                        }
                    }
                }
            }

            // Builds a sorted copy, then rewrites each item's order in place to its 1-based
            // position, so orders 3, 7, 9 become 1, 2, 3.
            viewModel.workoutItems =
                viewModel.workout.workoutItems.sortedWith(ApplyWorkoutItemOrder())
                    .mapIndexed { index, workoutItem -> workoutItem.apply { order = (index + 1).toShort() } }

            if (source == WorkoutCreationSource.Training) {
                // Items with at least one completed set are treated as having active sessions
                viewModel.workoutItems.forEach { workoutItem ->
                    if (workoutItem.sessions.any { workoutSession ->
                            workoutSession.sets.any { workoutSessionSet ->
                                workoutSessionSet.state == SetState.Completed.value
                            }
                        })
                        viewModel.workoutItemsWithActiveSessions =
                            viewModel.workoutItemsWithActiveSessions.toMutableList().apply {
                                add(workoutItem)
                            }
                }

            }

            viewModel.name = viewModel.workout.name
            viewModel.note = viewModel.workout.note
        }
    }
}
