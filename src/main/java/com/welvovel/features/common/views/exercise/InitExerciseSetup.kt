/*
 * Fills the exercise-modification view model from a looked-up exercise, according to its
 * intention. Create starts blank, and Assign keeps the given exercise. Update also loads that
 * exercise's category tags and variations, and Derive builds a new exercise that copies category,
 * settings and tags. Other intentions throw. Afterwards the text fields, the top bar and init are
 * set.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.Intention

internal class InitExerciseSetup(private val viewModel: ExerciseModificationViewModel, private val intention: Intention) :
    suspend (Exercise?) -> Unit {

    override suspend operator fun invoke(exercise: Exercise?) {
        // Branches on viewModel.intention; the constructor's intention is read only for the
        // exception message.
        when (viewModel.intention) {
            Intention.Create -> {
                viewModel.exercise = Exercise()
            }
            Intention.Update -> {
                viewModel.exercise = exercise
                viewModel.derivedFromExercise = exercise?.derivedFromExercise?.target
                // Uses the category's allowed tags sorted by order, or an empty list when the
                // exercise, category or target is null.
                viewModel.availableTags = exercise?.category?.target?.allowedTags?.sortedBy { it.order } ?: emptyList()
                viewModel.exerciseVariations = viewModel.availableTags.filter { it.adjustable }
                    .groupBy { it.groupKey }
                // Derived exercises drop the equipment group, so adjustable tags keyed grip and
                // equipment leave only the grip group.
                if (viewModel.exercise?.derivedFrom != null) {
                    viewModel.exerciseVariations = viewModel.exerciseVariations.filterKeys {
                        it != "equipment"
                    }
                }
                // Copies into a new list, then appends the exercise's adjustable tags, sorted by
                // order, after any tags already selected.
                viewModel.selectedTags = viewModel.selectedTags.toMutableList().apply {
                    addAll(exercise?.tags?.filter { it.adjustable }?.sortedBy { it.order } ?: emptyList())
                }
            }
            Intention.Assign -> {
                viewModel.exercise = exercise
            }
            Intention.Derive -> {
                viewModel.exercise = Exercise()
                viewModel.exercise?.category?.target = exercise?.category?.target
                if (exercise != null) {
                    viewModel.derivedFromExercise =
                        if (exercise.derivedFrom != null) exercise.derivedFromExercise.target else exercise
                    viewModel.availableTags = exercise.category.target.allowedTags.sortedBy { it.order }
                    viewModel.exerciseVariations =
                        viewModel.availableTags.filter { it.adjustable }.groupBy { it.groupKey }
                    if (viewModel.exercise?.derivedFrom != null) {
                        viewModel.exerciseVariations = viewModel.exerciseVariations.filterKeys {
                            it != "equipment"
                        }
                    }
                    // Copies the source's settings, while alias, videoLink, variation and info
                    // stay as the fresh Exercise has them.
                    viewModel.exercise?.favorite = exercise.favorite
                    viewModel.exercise?.inclinationRejection = exercise.inclinationRejection
                    viewModel.exercise?.impactOptimised = exercise.impactOptimised
                    viewModel.exercise?.showTrajectory = exercise.showTrajectory
                    viewModel.exercise?.distanceThreshold = exercise.distanceThreshold
                    viewModel.exercise?.rm1Coefficient = exercise.rm1Coefficient
                    viewModel.exercise?.deprecated = exercise.deprecated
                }
                viewModel.selectedTags = viewModel.selectedTags.toMutableList().apply {
                    addAll(exercise?.tags?.filter { it.adjustable }?.sortedBy { it.order } ?: emptyList())
                }
            }
            else -> throw IllegalArgumentException(
                "Intention ${Intention.fromValue(intention.value)} is not allowed in ExerciseModification."
            )
        }
        // Text fields fall back to empty strings when the exercise or the value is null, e.g.
        // Assign with a null exercise.
        viewModel.alias = viewModel.exercise?.alias ?: ""
        viewModel.videoLink = viewModel.exercise?.videoLink ?: ""
        viewModel.extension = viewModel.exercise?.variation ?: ""
        viewModel.description = viewModel.exercise?.info ?: ""
        viewModel.exerciseModificationSetupTopBar()
        // Set last, so init turns true only after the fields and top bar are ready.
        viewModel.init = true
    }
}
