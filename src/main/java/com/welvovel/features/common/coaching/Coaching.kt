/*
 * Turns workout sessions, sets, reps and summaries into CCSet and CCRep lists, then passes them to
 * CoachingCore for coaching figures: velocity drop, rep distance, reps in reserve, rest period,
 * velocity profile and trend. Each method builds a new CoachingCore, and the class keeps no state
 * apart from the WorkoutSessionService. The velocity profile methods load completed sets for a
 * summary and a date window through fetchCompletedSets. wrapped keeps only sets tracked by
 * Welvovel, and wrappedForReps picks the velocity field that matches the chosen CORepMetric.
 */
package com.welvovel.features.common.coaching

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.ModelType
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.SetTrackingSource
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.domain.services.WorkoutSessionService

import java.time.Instant

import kotlinx.coroutines.flow.firstOrNull

class Coaching(private val workoutSessionService: WorkoutSessionService) {


	fun barWeight(load: Double, rm1: Double? = null, isMetricUnitSystem: Boolean = false, exercise: Exercise): Double {
		return CoachingCore().barWeight(load, rm1, isMetricUnitSystem, exercise)
	}

	internal fun getRepToFailure1RM(load: Double, reps: Int, rir: Int = 0): Double {
		return CoachingCore().getRepToFailure1RM(load, reps, rir)
	}

	fun getVelocityDrop(set: WorkoutSessionSet?, metric: CORepMetric): Double {
		// Reps are sorted by order so the core sees them in sequence. A null set or a null rep
		// list gives a drop of 0.0.
		val reps = set?.reps?.sortedBy { it.order }
		return if (reps != null) {
			wrappedForReps(reps, metric).let {
				CoachingCore().getVelocityDrop(it, metric)
			}
		} else {
			0.0
		}
	}

	/**
	 * Only completed sets, measured by average velocity, are used. The core finds their load
	 * maximum and then the threshold for that maximum, and only the first element of its pair is
	 * returned.
	 */
	private fun getMinimalVelocityThreshold(session: WorkoutSession): Double? {
		return session
			.sortedSets()
			.filter { it.state == SetState.Completed.value }
			.let { wrapped(it, CORepMetric.AverageVelocity) }
			.let {
				CoachingCore().getLoadMaximum(it).let { maximum ->
					CoachingCore().getMinimalVelocityThreshold(it, maximum).first
				}
			}
	}

	fun getAverageRepDistance(session: WorkoutSession): Double {
		return session
			.sortedSets()
			.filter { it.state == SetState.Completed.value }
			.let { wrapped(it, CORepMetric.AverageVelocity) }
			.let { CoachingCore().getAverageRepDistance(it) }
	}

	/**
	 * Only completed sessions of the summary count, and the completed sets of all of them are
	 * pooled into one list.
	 */
	fun getAverageRepDistance(summary: WorkoutSummary): Double {
		return summary.workoutSessions
			.filter { it.state == SessionState.Completed.value }
			.flatMap { session ->
				session.sortedSets().filter { it.state == SetState.Completed.value }
			}
			.let { wrapped(it, CORepMetric.AverageVelocity) }
			.let { CoachingCore().getAverageRepDistance(it) }
	}

	/**
	 * Returns -1 when there is no session, or when the fallback path has no velocity model or no
	 * threshold.
	 */
	fun getRepsInReserve(set: WorkoutSessionSet): Int {
		val wrapped = wrappedForReps(set.reps.sortedBy { it.order }, CORepMetric.AverageVelocity)
		// A missing exertion rating becomes 0 here, while wrapped turns a missing rating into 10.
		val ccSet = CCSet(set.load, set.exertionRating?.toInt() ?: 0, wrapped)
		val sessionW1RM = set.workoutSession.target?.valueDisplay()
		val weightVelocity = set
			.workoutSession
			.target
			?.workoutSummary
			?.target
			?.model(ModelType.Velocity.key)

		if (sessionW1RM == null) return -1

		// The summary's velocity model is preferred, with its ymin defaulting to 0.0. If the
		// session value is 0.0 or the summary has no model, the session's own model and threshold
		// are used.
		if (sessionW1RM != 0.0 && weightVelocity != null) {
			return CoachingCore()
				.getRepsInReserve(
					ccSet,
					sessionW1RM,
					weightVelocity.a0,
					weightVelocity.a1,
					weightVelocity.ymin ?: 0.0
				).toInt()
		} else {
			// Fall back to the session's own velocity model
			val session = set.workoutSession.target ?: return -1
			val weightVelocity = session.model(ModelType.Velocity.key)
			val minimalVelocityThreshold = getMinimalVelocityThreshold(session) ?: return -1
			if (weightVelocity == null) return -1
			return CoachingCore().getRepsInReserve(
				ccSet,
				session.valueDisplay(),
				weightVelocity.a0,
				weightVelocity.a1,
				minimalVelocityThreshold.toDouble()
			).toInt()
		}
	}


	fun getRestPeriod(set: WorkoutSessionSet): Double {
		// With no session the divisor is 1.0, so the percentages are the raw loads. Otherwise a
		// load of 80 against 100 gives 0.8.
		val estimatedSessionW1RM = set.workoutSession.target?.valueDisplay() ?: 1.0
		val currentSetLoadPercentageW1RM = set.load / estimatedSessionW1RM
		// This is null when the session is missing or has no completed set; the null check below
		// covers both cases.
		val lastCompletedSet = set.workoutSession.target?.sortedSets()?.lastOrNull { it.state == SetState.Completed.value }
		lastCompletedSet?.let {
			val lastSetLoadPercentageW1RM = it.load / estimatedSessionW1RM
			// The goal sets the scaler: Hypertrophy 0.0, Power 1.5, Speed 2.0, and any other goal
			// or no goal 1.0.
			var trainingIntensity: Double = when (Goal.fromTitle(
				set.workoutSession.target?.workoutItem?.target?.goal
			)) {
				Goal.Hypertrophy -> 0.0
				Goal.Power -> 1.5
				Goal.Speed -> 2.0
				else -> 1.0
			}
			return CoachingCore().getRestPeriod(
				lastPercentage = lastSetLoadPercentageW1RM,
				nextPercentage = currentSetLoadPercentageW1RM,
				scaler = trainingIntensity
			)
		}
		// Returned when the session has no completed set to rest after.
		return 0.0
	}

	suspend fun getVelocityProfile(session: WorkoutSession, metric: CORepMetric): VelocityProfile {

		val velocityProfile = VelocityProfile()

		val sessionDate = session.created
		// This session's date is used only when the summary or its session list is null.
		val summaryDate = session.workoutSummary.target?.workoutSessions?.map { it.created }?.max() ?: sessionDate
		// Look back 186 days from the latest session of the summary
		val listDate = summaryDate.plusSeconds(-186L * 86400)

		// The first pass uses only sets created before this session, over the 186-day window.
		val initialBasicVelocityProfile = calculateVelocityProfile(session, false, listDate, metric)
		initialBasicVelocityProfile?.let {
			velocityProfile.cA0 = it.cA0
			velocityProfile.cA1 = it.cA1
			velocityProfile.rm1 = it.rm1
			velocityProfile.mvt = it.mvt
		}

		val velocityProfileFromList = velocityProfile.cA0.plus(velocityProfile.cA1)

		// If the first pass gives coefficients that are not finite, or an rm1 that is NaN or not
		// positive, the profile is rebuilt with this session included and the window starting at
		// its creation time. If that rebuild also gives null, the first-pass profile is returned.
		if (velocityProfileFromList.isNaN() || velocityProfileFromList.isInfinite() || velocityProfile.rm1.isNaN() || velocityProfile.rm1 <= 0.0) {
			val fallBackBasicVelocityProfile = calculateVelocityProfile(session, true, sessionDate, metric) ?: return velocityProfile
			return fallBackBasicVelocityProfile
		}

		val iterationSets = wrapped(this@Coaching.fetchCompletedSets(session, true, sessionDate), metric)
		// Otherwise rm1 is replaced by the core's estimate from the sets in the window that starts
		// at this session's creation time.
		velocityProfile.rm1 = CoachingCore().rm1ForCoachableSession(iterationSets, velocityProfile)
		return velocityProfile

	}

	suspend fun calculateVelocityProfile(
		session: WorkoutSession,
		included: Boolean,
		from: Instant,
		metric: CORepMetric
	): VelocityProfile? {
		return wrapped(fetchCompletedSets(session, included, from), metric).let {
			return@let CoachingCore().velocityProfileForSets(it)
		}
	}

	/**
	 * Uses up to range of the latest non-deleted sessions created before this session, or up to
	 * and including it when isIncluded is set.
	 */
	fun trend(session: WorkoutSession, isIncluded: Boolean, range: Int): Double {
		val allSessions = session.workoutSummary.target?.workoutSessions
		val series = allSessions
			?.filter { !it.deleted }
			?.filter { target -> if (isIncluded) target.created <= session.created else target.created < session.created }
			?.sortedBy { it.created }
			?.takeLast(range)

		// If value is 0.0, valueUser is used instead. A prediction within ±0.01 of zero, or one
		// that is not finite, makes the trend 0.0.
		val velocityPrediction = if (session.value == 0.0) session.valueUser else session.value

		if (
			velocityPrediction.isNaN() ||
			velocityPrediction.isInfinite() ||
			(velocityPrediction <= 0.01 && velocityPrediction >= -0.01) ||
			series == null
		) {
			return 0.0
		}

		val firstSeries = series.firstOrNull()?.created ?: return 0.0
		val loads: List<Double> = series.map { it.value }
		// The x values are day offsets from the first session, starting at 1. For example,
		// sessions 2.5 days apart give 1.0 and 3.5.
		val reps: List<Double> =
			series.map { ((it.created.epochSecond - firstSeries.epochSecond) / 86400.0) + 1 }
		if (loads.size != reps.size) return 0.0
		return CoachingCore().trend(loads, reps, velocityPrediction)
	}

	private suspend fun fetchCompletedSets(
		session: WorkoutSession,
		included: Boolean = true,
		from: Instant
	): List<WorkoutSessionSet> {
		val since = from
		val workoutSummary = session.workoutSummary.target ?: return emptyList()
		// The excluded case ends one second before creation, so the session's own sets fall
		// outside the window.
		val to = if (included) {
			session.created
		} else {
			session.created.minusSeconds(1)
		} ?: return emptyList()
		// Only the first emission of the flow is used, and no emission gives an empty list.
		return workoutSessionService
			.getCompletedSetsBySummaryAndDate(workoutSummary, since, to)
			.firstOrNull() ?: emptyList()
	}

	private fun wrapped(sets: List<WorkoutSessionSet>, metric: CORepMetric): MutableList<CCSet> {
		val ccSets = mutableListOf<CCSet>()
		sets
			.filter { SetTrackingSource.fromValue(it.trackingSource) == SetTrackingSource.Welvovel }
			.forEach {
				val wrappedReps = wrappedForReps(it.reps, metric)

				// A user rating of -2.0 is mapped to 10, and a null rating also becomes 10.
				val exertionRating = if (it.exertionRatingUser == -2.0) 10.0 else it.exertionRatingUser

				ccSets.add(CCSet(it.load, exertionRating?.toInt() ?: 10, wrappedReps))
			}
		return ccSets
	}


	private fun wrappedForReps(reps: List<WorkoutSessionRep>, metric: CORepMetric): List<CCRep> {
		val wrappedReps = mutableListOf<CCRep>()
		reps.forEach { rep ->
			val loadFromWorkoutSet = rep.workoutSet.target?.load ?: 1.0
			wrappedReps.add(
				CCRep(
					load = loadFromWorkoutSet,
					order = rep.order,
					velocity = when (metric) {
						CORepMetric.AverageVelocity -> rep.velocity
						CORepMetric.PeakVelocity -> rep.velocityPeak
						CORepMetric.MovementVelocity -> rep.velocityMov
					},
					distance = rep.distance,
					valid = rep.isValid
				)
			)
		}
		return wrappedReps;
	}

	/**
	 * This is a linear load–velocity line. For example, ca0 = 1.5, ca1 = -0.01 and load 100 give
	 * 0.5.
	 */
	internal fun getNormVelocity(load: Double, ca0: Double, ca1: Double): Double {
		return ca1 * load + ca0
	}


	companion object {
		val TAG = Coaching::class.simpleName
	}

}
