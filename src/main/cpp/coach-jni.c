/*
 * JNI entry points of coach-lib for com.welvovel.core.coach.Coach. The arrays are read no further
 * than both their stated and their real lengths, and the results no further than the buffers the
 * caller allocated.
 */
#include <jni.h>

#include "coach.h"

static jint min_length(JNIEnv *env, jarray array, jint length) {
    jint real = (*env)->GetArrayLength(env, array);
    return length < real ? length : real;
}

/* Declared by Coach but called nowhere in the app; it returns at once, so a call only shows that
   the library is loaded and bound. */
JNIEXPORT void JNICALL
Java_com_welvovel_core_coach_Coach_test(JNIEnv *env, jobject thiz, jdoubleArray test) {
    (void) env;
    (void) thiz;
    (void) test;
}

JNIEXPORT jint JNICALL
Java_com_welvovel_core_coach_Coach_workoutScheduleSolver(
        JNIEnv *env, jobject thiz,
        jdoubleArray loads, jdoubleArray rep_counts, jint slot_length,
        jdouble active_load, jint is_working_set, jdouble rm1,
        jdoubleArray schedule_loads, jdoubleArray schedule_rep_counts, jdoubleArray schedule_rir,
        jint schedule_length,
        jdoubleArray result_slots, jdoubleArray result_rir, jdoubleArray result_types,
        jintArray result_length, jdoubleArray f0) {
    (void) thiz;
    jint slots = min_length(env, rep_counts, min_length(env, loads, slot_length));
    jint items = min_length(env, schedule_rir,
                            min_length(env, schedule_rep_counts, min_length(env, schedule_loads, schedule_length)));
    jint capacity = min_length(env, result_types,
                               min_length(env, result_rir, (*env)->GetArrayLength(env, result_slots)));

    jdouble *loads_in = (*env)->GetDoubleArrayElements(env, loads, NULL);
    jdouble *rep_counts_in = (*env)->GetDoubleArrayElements(env, rep_counts, NULL);
    jdouble *schedule_loads_in = (*env)->GetDoubleArrayElements(env, schedule_loads, NULL);
    jdouble *schedule_rep_counts_in = (*env)->GetDoubleArrayElements(env, schedule_rep_counts, NULL);
    jdouble *schedule_rir_in = (*env)->GetDoubleArrayElements(env, schedule_rir, NULL);
    jdouble *slots_out = (*env)->GetDoubleArrayElements(env, result_slots, NULL);
    jdouble *rir_out = (*env)->GetDoubleArrayElements(env, result_rir, NULL);
    jdouble *types_out = (*env)->GetDoubleArrayElements(env, result_types, NULL);

    int length = 0;
    double distance = 0.0;
    int status = coach_plan(loads_in, rep_counts_in, slots, active_load, is_working_set, rm1,
                            schedule_loads_in, schedule_rep_counts_in, schedule_rir_in, items,
                            slots_out, rir_out, types_out, capacity, &length, &distance);

    (*env)->ReleaseDoubleArrayElements(env, result_types, types_out, 0);
    (*env)->ReleaseDoubleArrayElements(env, result_rir, rir_out, 0);
    (*env)->ReleaseDoubleArrayElements(env, result_slots, slots_out, 0);
    (*env)->ReleaseDoubleArrayElements(env, schedule_rir, schedule_rir_in, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, schedule_rep_counts, schedule_rep_counts_in, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, schedule_loads, schedule_loads_in, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, rep_counts, rep_counts_in, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, loads, loads_in, JNI_ABORT);

    if (status <= 99) {
        jint planned = length;
        if ((*env)->GetArrayLength(env, result_length) > 0) {
            (*env)->SetIntArrayRegion(env, result_length, 0, 1, &planned);
        }
        if ((*env)->GetArrayLength(env, f0) > 0) {
            (*env)->SetDoubleArrayRegion(env, f0, 0, 1, &distance);
        }
    }
    return status;
}
