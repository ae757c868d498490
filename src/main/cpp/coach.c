/*
 * Plans warm-ups below the first target load in increasing order, then one working set per scheme
 * item at its target load, each with the reps the ladder allows at that load less the reserve.
 */
#include <math.h>

#include "coach.h"

/* Largest step between the sets that lead up to the first working set, as a share of the 1RM. */
#define WARM_UP_STEP 0.2

typedef struct {
    double *slots;
    double *rir;
    double *types;
    int capacity;
    int length;
} plan_t;

/* Ladder slot whose load is nearest to load; slot 0 is never chosen, a tie goes to the lighter one. */
static int nearest_slot(const double *loads, int slot_length, double load) {
    int best = 1;
    for (int i = 2; i < slot_length; i++) {
        if (fabs(loads[i] - load) < fabs(loads[best] - load)) {
            best = i;
        }
    }
    return best;
}

/* Target slot of a scheme load; an unknown load keeps the slot of the set before. */
static int target_slot(const double *loads, int slot_length, double load, int previous) {
    return load == COACH_UNKNOWN_LOAD ? previous : nearest_slot(loads, slot_length, load);
}

/* A warm-up does half the reps the ladder allows, at least one. */
static double warm_up_rir(const double *rep_counts, int slot) {
    double reps = floor(rep_counts[slot] / 2.0);
    if (reps < 1.0) {
        reps = 1.0;
    }
    return rep_counts[slot] - reps;
}

/*
 * A working set with fixed reps keeps in reserve what the ladder allows above them; otherwise it
 * keeps the scheme's reserve, as far as one rep is left to do.
 */
static double working_rir(const double *rep_counts, int slot, double fixed_reps, double rir) {
    if (fixed_reps > 0.0) {
        return rep_counts[slot] - fixed_reps;
    }
    if (rep_counts[slot] - rir < 1.0) {
        return rep_counts[slot] - 1.0;
    }
    return rir;
}

/* Appends a set; returns 0 when the result buffers are full. */
static int add_set(plan_t *plan, int slot, double rir, double type) {
    if (plan->length >= plan->capacity) {
        return 0;
    }
    plan->slots[plan->length] = slot;
    plan->rir[plan->length] = rir;
    plan->types[plan->length] = type;
    plan->length++;
    return 1;
}

int coach_plan(const double *loads, const double *rep_counts, int slot_length,
               double active_load, int is_working_set, double rm1,
               const double *schedule_loads, const double *schedule_rep_counts,
               const double *schedule_rir, int schedule_length,
               double *result_slots, double *result_rir, double *result_types, int result_capacity,
               int *result_length, double *f0) {
    if (slot_length < 2) {
        return COACH_NO_LADDER;
    }
    if (schedule_length < 1) {
        return COACH_NO_SCHEME;
    }

    /* A target is in reach up to one ladder step above the heaviest load, which the ladder's
       rounding can leave below the 1RM. */
    int top = slot_length - 1;
    double reach = loads[top] + (top > 1 ? loads[top] - loads[top - 1] : 0.0);
    for (int i = 0; i < schedule_length; i++) {
        if (schedule_loads[i] != COACH_UNKNOWN_LOAD && schedule_loads[i] > reach) {
            return COACH_OUT_OF_REACH;
        }
    }

    plan_t plan = { result_slots, result_rir, result_types, result_capacity, 0 };
    int complete = 1;
    int active = nearest_slot(loads, slot_length, active_load);
    int first = target_slot(loads, slot_length, schedule_loads[0], active);

    /* Once warm-up is done, or the active load has reached the first target, the set at the active
       load is the first working set; otherwise it is a warm-up and more follow in steps up to it. */
    int working_from_active = is_working_set != 0 || active >= first;
    if (!working_from_active) {
        complete = add_set(&plan, active, warm_up_rir(rep_counts, active), COACH_SET_WARM_UP);

        double step = WARM_UP_STEP * (rm1 > 0.0 ? rm1 : loads[top]);
        double gap = loads[first] - loads[active];
        double steps = ceil(gap / step) - 1.0;
        int count = steps < slot_length ? (int) steps : slot_length;
        int last = active;
        for (int j = 1; j <= count && complete; j++) {
            int slot = nearest_slot(loads, slot_length, loads[active] + gap * j / (count + 1));
            if (slot > last && slot < first) {
                complete = add_set(&plan, slot, warm_up_rir(rep_counts, slot), COACH_SET_WARM_UP);
                last = slot;
            }
        }
    }

    double distance = 0.0;
    int previous = active;
    for (int i = 0; i < schedule_length && complete; i++) {
        int slot = (i == 0 && working_from_active) ? active
                 : target_slot(loads, slot_length, schedule_loads[i], previous);
        complete = add_set(&plan, slot, working_rir(rep_counts, slot, schedule_rep_counts[i], schedule_rir[i]),
                           COACH_SET_WORKING);
        if (complete && schedule_loads[i] != COACH_UNKNOWN_LOAD) {
            distance += fabs(loads[slot] - schedule_loads[i]);
        }
        previous = slot;
    }

    *result_length = plan.length;
    *f0 = distance;
    return complete ? COACH_PLANNED : COACH_PLAN_CUT;
}
