/*
 * Workout schedule solver of coach-lib: plans the sets that lead from the active load to a scheme
 * of working sets, on the discrete load ladder the app builds (SetSchemeStrength.buildSlots).
 */
#ifndef COACH_H
#define COACH_H

/* Set types written to result_types; the app reads 2.0 as a working set, any other value as a warm-up. */
#define COACH_SET_WARM_UP 1.0
#define COACH_SET_WORKING 2.0

/* Scheme load the app passes when a target load could not be computed (SlotConstants.UnknownLoad). */
#define COACH_UNKNOWN_LOAD (-99.0)

/* Status: up to 99 the plan is valid, above 99 there is none and the results are left as they were. */
#define COACH_PLANNED 0
#define COACH_PLAN_CUT 1         /* the plan was longer than the result buffers and ends with them */
#define COACH_NO_LADDER 100      /* no load besides the sentinel slot 0 */
#define COACH_NO_SCHEME 101      /* no scheme item to plan */
#define COACH_OUT_OF_REACH 102   /* a target load lies above the heaviest load of the ladder */

/*
 * loads/rep_counts: the ladder, slot_length entries; slot 0 is the app's sentinel and is never planned.
 * active_load: load of the set the plan starts with; is_working_set: 1 once warm-up is done.
 * rm1: the 1RM the ladder was built for.
 * schedule_loads/schedule_rep_counts/schedule_rir: the remaining scheme, schedule_length items; a rep
 * count of -1 leaves the reps to the ladder.
 * Results, result_capacity entries at most: the ladder slot, reps in reserve and set type of each
 * planned set, their number in result_length, and in f0 how far the working loads lie from their
 * targets in total.
 */
int coach_plan(const double *loads, const double *rep_counts, int slot_length,
               double active_load, int is_working_set, double rm1,
               const double *schedule_loads, const double *schedule_rep_counts,
               const double *schedule_rir, int schedule_length,
               double *result_slots, double *result_rir, double *result_types, int result_capacity,
               int *result_length, double *f0);

#endif
