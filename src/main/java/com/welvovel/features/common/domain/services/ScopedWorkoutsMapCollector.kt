/*
 * Narrows each workout list from an upstream flow to what one user or group may see and emits the
 * result downstream. For the Scheduled state it also keeps only workouts still pending for some
 * participant and due on the given day, querying completed sessions from the box store each time.
 * A null upstream value passes on as null, and an empty list passes on as empty.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutState
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

internal class ScopedWorkoutsMapCollector<T>(
    private val collector: FlowCollector<List<Workout>?>,
    private val entity: LocalAccessEntity,
    private val state: WorkoutState,
    private val service: WorkoutService,
    private val date: Instant?,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("unchecked_cast")
        val results: List<Workout>? = (value as List<Workout>?)?.let {
            if (it.isEmpty()) emptyList()
            else {
                var filtered = filterForEntity(it)

                when(state){
                    WorkoutState.Scheduled -> {
                        filtered = scheduled(filtered)
                    }
                    else -> {}
                }

                filtered
            }
        }

        collector.emit(results)
    }

    private fun scheduled(results: List<Workout>): List<Workout> {
        val scheduledResults = results.filter {
            it.scheduledDate != null
        }

        // The session state property is looked up by name. If no property named state exists,
        // completedWorkouts stays null and every scheduled workout with participants counts as
        // pending.
        val completedProperty = WorkoutSession_.__INSTANCE.allProperties.firstOrNull{
            it.name == "state"
        }

        val completedWorkouts = completedProperty?.let {
            service.boxStore.boxFor(WorkoutSession::class.java)
                .query {
                    equal(it, SessionState.Completed.value.toLong())
                }.find()
        }

        // Keeps a workout while some participant has no completed session for it, matching session
        // workoutId to the workout's serverId. For example, participants {A, B} with only A
        // completed leaves {B}, so the workout stays; if both have completed, it is dropped.
        var pendingResults = scheduledResults.filter {
            val participants = completedWorkouts?.filter { session ->
                session.workoutId == it.serverId
            }?.map {
                // A missing summary or user link yields null, which has no effect here because
                // subtract only removes participants that match.
                return@map it.workoutSummary.target?.user?.target
            } ?: emptyList()

            val participantSet = participants.toSet()

            it.participants.subtract(participantSet).isNotEmpty()

        }

        // Without a date, the day check is skipped and every pending workout is returned.
        date?.let {
            val currentDate = LocalDateTime.ofInstant(it, ZoneOffset.UTC)
                .toLocalDate().atStartOfDay()

            pendingResults.forEach { workout ->
                val workoutDate = LocalDateTime.ofInstant(
                    workout.scheduledDate!!,
                    ZoneOffset.UTC
                ).toLocalDate().atStartOfDay()

                // Dates are compared as whole UTC days. A workout from another day stays only if
                // it lies in the past, has availableDays set, and its date plus availableDays is
                // today or later. One started 3 days ago with 5 days stays, with 3 days it ends
                // exactly today and stays, and with 1 day it is dropped. Future-dated workouts are
                // always dropped.
                if (workoutDate != currentDate) {
                    // if workout isn't scheduled for current date,
                    // remove it unless it was scheduled in the past
                    // and current date is still within its available days
                    workout.availableDays?.let { availableDays ->
                        if (workoutDate.isBefore(currentDate)) {
                            if (workoutDate.plusDays(availableDays.toLong()) != currentDate) {
                                if (workoutDate.plusDays(availableDays.toLong())
                                        .isAfter(currentDate)
                                ) {
                                    return@forEach
                                }
                            } else {
                                return@forEach
                            }


                        }
                    }
                    // Each removal writes a fresh copy back to pendingResults, while forEach keeps
                    // walking the list it started with, so removals do not disturb the loop.
                    pendingResults = pendingResults.toMutableList().apply {
                        remove(workout)
                    }
                }
            }
        }

        return pendingResults
    }

    private fun filterForEntity(results: List<Workout>) =
        if (entity is User) {
            results.filter {
                // A user sees workouts they own, workouts where any assigned user is a
                // participant, or, when their first permission is the athlete role, workouts they
                // take part in.
                !it.deleted &&
                        (
                                it.owner.target == entity ||
                                        entity.assignedUsers.any { user ->
                                            it.participants.contains(user)
                                        } ||
                                        (
                                                entity.permissions.firstOrNull()?.key ==
                                                        RoleDefinition.ATHLETE_ROLE.type
                                                        && it.participants.contains(entity)
                                                )
                                )
            }
        } else {
            // Any entity that is not a User is cast to Group, and any other LocalAccessEntity type
            // throws ClassCastException here.
            entity as Group

            results.filter {
                // A group sees workouts owned by one of its admins or having any of its members as
                // a participant.
                !it.deleted &&
                        (
                                entity.admins.contains(it.owner.target) ||
                                        entity.members.any { member ->
                                            it.participants.contains(member)
                                        }

                                )
            }
        }
}
