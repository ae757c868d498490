/*
 * Rebuilds the planned (template) sets of a workout session from the blocks of its workout item
 * and keeps one set active. updateTemplateSets deletes the existing template sets, expands each
 * block's exertion and volume normatives into a flat list with one entry per planned set, and
 * drops as many entries from the front as there are non-template working sets. It then stores the
 * rest as new template sets and finally promotes or creates an active set. Every change is saved
 * through WorkoutSessionSetService as it is made.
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

class SetSchemeJump(
    private val workoutSessionSetService: WorkoutSessionSetService,
) {

    /**
     * One planned set: the rep target, kept as a Double and truncated when written to a set, and
     * the exertion type key.
     */
    data class WSSchemeItem(
        var repCount: Double,
        var exertionKey: String,
    )

    data class WSSet(
        var load: Double,
        var repCount: Int,
        var isWork: Boolean,
    )

    /**
     * The scheme is built before any deletion, and old templates are removed before new ones are
     * added, so a repeated call replaces templates instead of stacking them.
     */
    suspend fun updateTemplateSets(
        session: WorkoutSession,
        rm1Entered: Double? = null
    ) {

        val scheme = buildScheme(session)

        val templateSets =
            session.sets
                .filter { it.state == SetState.Template.value }

        /**
         * Each template set is removed from the in-memory list and deleted from the database with
         * its dependents.
         */
        templateSets.forEach {
            session.sets.remove(it)
            workoutSessionSetService.deleteSetOnDatabaseCascade(it)
        }

        // Working sets that are not templates count as already covered by the scheme
        val generated =
            session.sets
                .filter { it.state != SetState.Template.value }
                .filter { it.isWorkingSet }
                .size

        /**
         * For example, a scheme of 5 entries with 2 working sets already present leaves the last 3
         * entries to become templates.
         */
        val filteredScheme =
            reduceScheme(scheme, generated)

        addTemplateSets(filteredScheme, session)

        createActiveSetIfNeeded(session)

    }

    /**
     * Does nothing when an active set exists. Otherwise it promotes the lowest-ordered template
     * set. When there is no template either, it creates a new active working set at the end.
     */
    private suspend fun createActiveSetIfNeeded(
        session: WorkoutSession,
        rm1Entered: Double? = null
    ) {

        val sets =
            session.sortedSets()

        val activeSet =
            sets.firstOrNull {
                it.state == SetState.Active.value
            }

        val nextTemplate =
            sets.firstOrNull {
                it.state == SetState.Template.value
            }

        if (activeSet == null) {

            if (nextTemplate != null) {

                nextTemplate.state =
                    SetState.Active.value

                workoutSessionSetService
                    .updateSetOnDatabase(nextTemplate)

            } else {

                val newSet =
                    WorkoutSessionSet()

                // With 4 sets in the session, the new set gets order 5.
                newSet.order =
                    sets.size + 1

                newSet.serverId =
                    UUID.randomUUID()

                newSet.created =
                    Instant.now()

                newSet.createdAt =
                    Instant.now()

                newSet.updatedAt =
                    Instant.now()

                newSet.workoutSession.target =
                    session

                newSet.state =
                    SetState.Active.value

                newSet.load =
                    replacementLoading(session)

                newSet.isWorkingSet = true

                session.sets.add(newSet)

                workoutSessionSetService
                    .createSetOnDatabase(newSet)

            }

        }

    }

    /**
     * Each scheme entry becomes one template set. It takes the active set's load when there is an
     * active set, otherwise the fallback load.
     */
    private suspend fun addTemplateSets(
        scheme: List<WSSchemeItem>,
        session: WorkoutSession
    ) {

        val lastSet =
            session.sortedSets()
                .firstOrNull {
                    it.state == SetState.Active.value
                }

        // New templates are numbered after the active set, or after the last set when there is
        // none. Sets with a higher order than the active set are not renumbered.
        var nextOrder =
            lastSet?.order ?: session.sortedSets().lastOrNull()?.order ?: 0

        // For example, an active set with order 3 and two scheme entries give new orders 4 and 5.
        scheme.forEach { schemeItem ->

            nextOrder++

            val newSet =
                WorkoutSessionSet()

            newSet.serverId =
                UUID.randomUUID()

            newSet.created =
                Instant.now()

            newSet.createdAt =
                Instant.now()

            newSet.updatedAt =
                Instant.now()

            newSet.workoutSession.target =
                session

            newSet.order =
                nextOrder

            newSet.load =
                lastSet?.load
                    ?: replacementLoading(session)

            // Truncates, so 7.9 becomes 7.
            newSet.repCountTarget =
                schemeItem.repCount.toInt()

            newSet.exertionTargetKey =
                schemeItem.exertionKey

            newSet.isWorkingSet =
                true

            newSet.state =
                SetState.Template.value

            workoutSessionSetService
                .createSetOnDatabase(newSet)

        }

    }

    /**
     * Blocks are taken in ascending order. Each block must have an Exertion and a Volume
     * normative, because first throws NoSuchElementException when one is missing.
     */
    private fun buildScheme(
        session: WorkoutSession
    ): List<WSSchemeItem> {

        val blocks =
            session.workoutItem.target.blocks

        val scheme =
            mutableListOf<WSSchemeItem>()

        blocks.sortedBy {
            it.order
        }.forEach { block ->

            val exertion =
                block.normativa.first {
                    it.key == NormativeKey.Exertion.key
                }

            val exertionKey =
                NormativeType
                    .fromType(exertion.type)
                    .type

            val volume =
                block.normativa.first {
                    it.key == NormativeKey.Volume.key
                }

            val schemeItem =
                WSSchemeItem(
                    exertion.value,
                    exertionKey
                )

            // For example, a volume of 3 adds the same WSSchemeItem instance three times, and a
            // volume below 1 adds none.
            for (i in 0 until volume.value.toInt()) {
                scheme.add(schemeItem)
            }

        }

        return scheme

    }

    private fun reduceScheme(
        scheme: List<WSSchemeItem>,
        generated: Int
    ): List<WSSchemeItem> {

        // Drops the first generated entries. When generated is at least the size, the result is
        // empty.
        return if (scheme.size > generated)
            scheme.subList(generated, scheme.size)
        else
            listOf()

    }

    /**
     * Uses the user's body weight from the session summary. It falls back to 50.0 when any link in
     * the chain is null.
     */
    private fun replacementLoading(
        session: WorkoutSession
    ): Double {

        return session
            .workoutSummary
            .target
            ?.user
            ?.target
            ?.bodyWeight
            ?: 50.0

    }
}
