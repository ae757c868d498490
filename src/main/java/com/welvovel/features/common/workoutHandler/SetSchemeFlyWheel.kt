/*
 * Rebuilds the planned (template) sets of a flywheel workout session from the blocks of its
 * workout item. updateTemplateSets builds a scheme from the blocks and deletes every existing
 * template set from the session and the database. It then skips as many scheme items as there are
 * non-template working sets and creates the rest as template sets. Last, it makes sure an active
 * set exists. Each created or changed set is written through WorkoutSessionSetService.
 */
package com.welvovel.features.common.workoutHandler

import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.NormativeKey
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import java.time.Instant
import java.util.UUID

class SetSchemeFlyWheel(
    private val workoutSessionSetService: WorkoutSessionSetService
) {


    suspend fun updateTemplateSets(session: WorkoutSession, rm1Entered: Double? = null) {
        val scheme = buildScheme(session)

        // Remove existing template sets
        session.sets.filter { it.state == SetState.Template.value }.forEach { set ->
            session.sets.remove(set)
            workoutSessionSetService.deleteSetOnDatabaseCascade(set)

        }


        // Active sets count here too, since only the template state is excluded.
        val completedSetCount =
            session.sets.filter { it.state != SetState.Template.value && it.isWorkingSet }.size
        // A scheme of 5 items with 2 such sets leaves the last 3 items to become templates.
        val schemeToTemplate = reduceScheme(scheme, completedSetCount)
        addTemplateSets(schemeToTemplate, session)

        // Create active set if needed
        createActiveSetIfNeeded(session)

    }

    /**
     * An existing active set is left as it is; otherwise the first template set in sortedSets
     * order is promoted, and only when neither exists is a fresh set created.
     */
    private suspend fun createActiveSetIfNeeded(session: WorkoutSession) {
        val sets = session.sortedSets()
        val activeSet = sets.firstOrNull { it.state == SetState.Active.value }
        val templateSet = sets.firstOrNull { it.state == SetState.Template.value }
        //No active Set
        if (activeSet == null) {
            if (templateSet != null) {
                templateSet.state = SetState.Active.value
                workoutSessionSetService.updateSetOnDatabase(templateSet)

            } else {
                val newSet = WorkoutSessionSet().apply {
                    // With 4 sets in the session the new set gets order 5.
                    this.order = (sets.size + 1)
                    this.serverId = UUID.randomUUID()
                    this.created = Instant.now()
                    this.createdAt = Instant.now()
                    this.updatedAt = Instant.now()

                    workoutSession.target = session
                    state = SetState.Active.value

                    // replacementLoading ignores the session and always gives 0.05.
                    load = replacementLoading(session)
                    isWorkingSet = true

                }
                session.sets.add(newSet)
                workoutSessionSetService.createSetOnDatabase(newSet)

            }
        }

    }

    /**
     * Sets are created in scheme order with consecutive orders, all as working sets in the
     * template state.
     */
    private suspend fun addTemplateSets(scheme: List<WSSchemeItem>, session: WorkoutSession) {


        val activeSet = session.sortedSets().find { it.state == SetState.Active.value }
        // Template orders continue after the active set. An active set with order 3 gives
        // templates 4, 5 and so on. With no active set, numbering continues after the last set.
        var index = activeSet?.order ?: (session.sortedSets().lastOrNull()?.order ?: 0)

        scheme.forEach { item ->
            index++
            val newSet = WorkoutSessionSet().apply {
                this.serverId = UUID.randomUUID()
                this.created = Instant.now()
                this.createdAt = Instant.now()
                this.updatedAt = Instant.now()

                workoutSession.target = session
                this.order = (index)

                this.load = item.load
                // toInt truncates, and the -1 placeholder of a Drop item stays -1.
                this.repCountTarget = item.repCount.toInt()
                this.exertionTargetKey = item.exertionKey
                this.isWorkingSet = true
                this.state = SetState.Template.value
            }
            workoutSessionSetService.createSetOnDatabase(newSet)

        }
    }

    /**
     * Blocks are read in their order, and only blocks whose intensity type is Inertia contribute.
     * first throws if a block lacks an Intensity, Exertion or Volume normative. A block with
     * volume 3, Reps 8 and inertia 0.06 yields three items with load 0.06, repCount 8 and exertion
     * -1.
     */
    private fun buildScheme(session: WorkoutSession): List<WSSchemeItem> {
        val loadedItem = mutableListOf<WSSchemeItem>()

        session.workoutItem.target.blocks.sortedBy { it.order }.forEach { block ->
            val intensity = block.normativa.first { it.key == NormativeKey.Intensity.key }

            val intensityType = NormativeType.fromType(intensity.type)
            val exertion = block.normativa.first { it.key == NormativeKey.Exertion.key }
            val exertionType = NormativeType.fromType(exertion.type)
            val volume = block.normativa.first { it.key == NormativeKey.Volume.key }

            val schemeItem =
                WSSchemeItem(
                    load = -1.toDouble(),
                    repCount = -1.toDouble(),
                    exertion = -1.toDouble(),
                    exertionKey = exertionType.type,
                )

            if (intensityType == NormativeType.Inertia) {
                schemeItem.load = intensity.value
                when (exertionType) {
                    NormativeType.Reps -> {
                        schemeItem.repCount = exertion.value
                    }

                    NormativeType.Drop -> {
                        schemeItem.exertion = exertion.value
                    }

                    // Blocks with any other exertion type add no sets
                    else -> return@forEach
                }
                // toInt truncates the volume, and a zero or negative volume adds nothing. The same
                // item instance is added every time, so a change to one entry shows in all of
                // them.
                repeat(volume.value.toInt()) {
                    loadedItem.add(schemeItem)
                }
            }

        }

        return loadedItem

    }

    /**
     * Drops the first completedSets items; with 4 items and 6 completed sets the result is empty.
     * The non-empty result is a subList view backed by scheme.
     */
    private fun reduceScheme(scheme: List<WSSchemeItem>, completedSets: Int): List<WSSchemeItem> {
        val workSets = if (scheme.size > completedSets) {
            scheme.subList(completedSets, scheme.size)
        } else {
            emptyList()
        }
        return workSets
    }

    data class WSSet(
        var load: Double,
        var repCount: Int,
        var exertion: Double,
        var exertionKey: String,
        var isWork: Boolean
    )

    /**
     * A value of -1 marks a field the block did not set.
     */
    data class WSSchemeItem(
        var load: Double,
        var repCount: Double,
        var exertion: Double,
        var exertionKey: String
    )

    private fun replacementLoading(session: WorkoutSession): Double {
        return 0.05
    }

}
