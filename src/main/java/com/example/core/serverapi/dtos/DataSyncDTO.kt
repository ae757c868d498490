/*
 * Holds the server's sync payload as eleven lists and splits it into two new payloads, one with
 * records flagged deleted and one with the rest. splitByDeletedState drains the receiver: every
 * list but setIds is cleared after its loop, so callers must read from the returned pair and not
 * from the original. Workouts whose state equals the active value are left out of both halves.
 * That exclusion cascades by id from workouts to items, then blocks, then normativa, because each
 * step checks the ids collected by the step before. Summaries, regressions, sessions, sets and
 * reps are split by their deleted flag alone.
 */
package com.example.core.serverapi.dtos

import android.content.ContentValues
import android.util.Log
import com.welvovel.database.entities.WorkoutState
import java.util.UUID

/**
 * Each list defaults to empty, so a sync response can omit any category. The lists are mutable, so
 * splitByDeletedState can empty them.
 */
data class DataSyncDTO(
    val workouts: MutableList<SelectWorkoutDTO> = mutableListOf(),
    val workoutItems: MutableList<SelectWorkoutItemDTO> = mutableListOf(),
    val workoutItemBlocks: MutableList<SelectWorkoutBlockDTO> = mutableListOf(),
    val normativa: MutableList<SelectNormativeDTO> = mutableListOf(),
    val workoutSummaries: MutableList<SelectWorkoutSummaryDTO> = mutableListOf(),
    val workoutSummaryRegressions: MutableList<SelectSummaryRegressionModelDTO> = mutableListOf(),
    val workoutSessions: MutableList<SelectWorkoutSessionDTO> = mutableListOf(),
    val workoutSessionRegressions: MutableList<SelectSessionRegressionModelDTO> = mutableListOf(),
    val workoutSets: MutableList<SelectWorkoutSetDTO> = mutableListOf(),
    val workoutReps: MutableList<SelectWorkoutRepDTO> = mutableListOf(),
    val setIds: List<UUID> = mutableListOf()
) {
    /**
     * True only when all ten record lists are empty; setIds is not checked, so a payload carrying
     * just set ids still counts as empty. After splitByDeletedState the receiver always reports
     * true here.
     */
    fun isEmpty(): Boolean {
        return workouts.isEmpty() &&
                workoutItems.isEmpty() &&
                workoutItemBlocks.isEmpty() &&
                normativa.isEmpty() &&
                workoutSummaries.isEmpty() &&
                workoutSummaryRegressions.isEmpty() &&
                workoutSessions.isEmpty() &&
                workoutSessionRegressions.isEmpty() &&
                workoutReps.isEmpty() &&
                workoutSets.isEmpty()
    }
}

/**
 * Passes a fresh list for every field, so each call yields a payload that shares no list with any
 * other; splitByDeletedState relies on this to fill its two results independently.
 */
fun getEmptyDataSyncObject(): DataSyncDTO {
    return DataSyncDTO(
        workouts = mutableListOf<SelectWorkoutDTO>(),
        workoutItems = mutableListOf<SelectWorkoutItemDTO>(),
        workoutItemBlocks = mutableListOf<SelectWorkoutBlockDTO>(),
        normativa = mutableListOf<SelectNormativeDTO>(),
        workoutSummaries = mutableListOf<SelectWorkoutSummaryDTO>(),
        workoutSessionRegressions = mutableListOf<SelectSessionRegressionModelDTO>(),
        workoutSessions = mutableListOf<SelectWorkoutSessionDTO>(),
        workoutSummaryRegressions = mutableListOf<SelectSummaryRegressionModelDTO>(),
        workoutReps = mutableListOf<SelectWorkoutRepDTO>(),
        workoutSets = mutableListOf<SelectWorkoutSetDTO>(),
        setIds = mutableListOf<UUID>()
    )
}

/**
 * Returns the deleted and kept halves and empties the receiver's record lists as a side effect.
 * Example: an active workout W1 with item I1, block B1 and normative N1 leaves all four out of
 * both halves. A non-active workout W2 flagged deleted goes to the deleted half, while its item
 * I2, not flagged deleted, goes to the kept half, since each record is judged by its own flag.
 */
fun DataSyncDTO.splitByDeletedState(): SplitedDataSyncDto {
    val deletedDataSyncDTO = getEmptyDataSyncObject();
    val keptDataSyncDTO = getEmptyDataSyncObject();

    // These id lists carry the active exclusion down the hierarchy; each is filled by one loop and
    // read by the next, so the loops must stay in this order. Lookups are linear scans of the
    // lists.
    val activeWorkoutsIds = mutableListOf<UUID>();
    val activeWorkoutItemsIds = mutableListOf<UUID>();
    val activeWorkoutBlocksIds = mutableListOf<UUID>();
    val activeNormativaIds = mutableListOf<UUID>();


    // Workouts
    for (workout in workouts) {
        // A non-active workout goes to a half by its deleted flag; an active one is recorded by id
        // and dropped, whatever its deleted flag says.
        if (workout.state != WorkoutState.Active.value) {
            if (workout.deleted) {
                deletedDataSyncDTO.workouts.add(workout)
            } else {
                keptDataSyncDTO.workouts.add(workout)
            }
            continue;
        }
        activeWorkoutsIds.add(workout.id)
    }
    if (activeWorkoutsIds.any()) {
        // Logs only the number of dropped workouts, not their ids.
        Log.i(ContentValues.TAG, "${activeWorkoutsIds.count()} active workouts where found in data sync from server. We ignore them.")
    }
    // Cleared only after the loop ends, since clearing the list while iterating it would make the
    // iterator fail; the records now live only in the returned halves.
    this.workouts.clear()


    // Workout Items
    for (workoutItem in workoutItems) {
        // Only items whose parent is an active workout from this same payload are dropped; an item
        // whose workout is absent from the payload is kept or deleted by its own flag.
        if (activeWorkoutsIds.contains(workoutItem.workout.id)) {
            activeWorkoutItemsIds.add(workoutItem.id)
            continue;
        }
        if (workoutItem.deleted) {
            deletedDataSyncDTO.workoutItems.add(workoutItem)
        } else {
            keptDataSyncDTO.workoutItems.add(workoutItem)
        }
    }
    if (activeWorkoutItemsIds.any()) {
        Log.i(ContentValues.TAG, "${activeWorkoutItemsIds.count()} active workout items related to a workout where found in data sync from server. We ignore them.")
    }
    this.workoutItems.clear()

    // Workout Item Blocks
    for (workoutItemBlock in workoutItemBlocks) {
        // The block's item reference may be null; a null id never matches a collected id, so such
        // a block is split by its own deleted flag.
        if (activeWorkoutItemsIds.contains(workoutItemBlock.workoutItem?.id)) {
            activeWorkoutBlocksIds.add(workoutItemBlock.id)
            continue;
        }
        if (workoutItemBlock.deleted) {
            deletedDataSyncDTO.workoutItemBlocks.add(workoutItemBlock)
        } else {
            keptDataSyncDTO.workoutItemBlocks.add(workoutItemBlock)
        }
    }
    if (activeWorkoutBlocksIds.any()) {
        Log.i(ContentValues.TAG, "${activeWorkoutBlocksIds.count()} active workout item blocks related to a workout where found in data sync from server. We ignore them.")
    }
    this.workoutItemBlocks.clear()

    // Normativa
    for (normativeDTO in normativa) {
        // Normativa are matched only through their block, so this last cascade step reads the
        // block ids gathered in the loop above.
        if (activeWorkoutBlocksIds.contains(normativeDTO.block.id)) {
            activeNormativaIds.add(normativeDTO.id)
            continue;
        }
        if (normativeDTO.deleted) {
            deletedDataSyncDTO.normativa.add(normativeDTO)
        } else {
            keptDataSyncDTO.normativa.add(normativeDTO)
        }
    }
    if (activeNormativaIds.any()) {
        Log.i(ContentValues.TAG, "${activeNormativaIds.count()} active workout normative related to a workout where found in data sync from server. We ignore them.")
    }
    this.normativa.clear()

    // Workout Summaries
    for (workoutSummary in workoutSummaries) {
        // From here on no parent check applies: summaries, regressions, sessions, sets and reps
        // that belong to an active workout are still split by their deleted flag.
        if (workoutSummary.deleted) {
            deletedDataSyncDTO.workoutSummaries.add(workoutSummary)
        } else {
            keptDataSyncDTO.workoutSummaries.add(workoutSummary)
        }
    }
    this.workoutSummaries.clear()

    // Summary Regressions
    for (summaryRegression in workoutSummaryRegressions) {
        if (summaryRegression.deleted) {
            deletedDataSyncDTO.workoutSummaryRegressions.add(summaryRegression)
        } else {
            keptDataSyncDTO.workoutSummaryRegressions.add(summaryRegression)
        }
    }
    this.workoutSummaryRegressions.clear()

    // Workout Sessions
    for (workoutSession in workoutSessions) {
        if (workoutSession.deleted) {
            deletedDataSyncDTO.workoutSessions.add(workoutSession)
        } else {
            keptDataSyncDTO.workoutSessions.add(workoutSession)
        }
    }
    this.workoutSessions.clear()

    // Session Regressions
    for (sessionRegression in workoutSessionRegressions) {
        if (sessionRegression.deleted) {
            deletedDataSyncDTO.workoutSessionRegressions.add(sessionRegression)
        } else {
            keptDataSyncDTO.workoutSessionRegressions.add(sessionRegression)
        }
    }
    this.workoutSessionRegressions.clear()

    // Workout Sets
    for (workoutSet in workoutSets) {
        if (workoutSet.deleted) {
            deletedDataSyncDTO.workoutSets.add(workoutSet)
        } else {
            keptDataSyncDTO.workoutSets.add(workoutSet)
        }
    }
    this.workoutSets.clear()

    // Workout Reps
    for (workoutRep in workoutReps) {
        if (workoutRep.deleted) {
            deletedDataSyncDTO.workoutReps.add(workoutRep)
        } else {
            keptDataSyncDTO.workoutReps.add(workoutRep)
        }
    }
    this.workoutReps.clear()

    // The set ids are neither copied nor cleared here, so both results hold an empty list for
    // them.
    return SplitedDataSyncDto(deletedDataSyncDTO, keptDataSyncDTO)
}

/**
 * Debug-logs the size of every record list in both halves; setIds is not logged. If either half is
 * null, each of its lines prints null in place of a count.
 */
fun logSplitedDataSyncDtoSizes(splitedDataSyncDto: SplitedDataSyncDto){
    Log.d(ContentValues.TAG, "Deleted Data Sync DTO:")
    Log.d(ContentValues.TAG, "Workouts: ${splitedDataSyncDto.deletedDataSyncDTO?.workouts?.size}")
    Log.d(ContentValues.TAG, "Workout Items: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutItems?.size}")
    Log.d(ContentValues.TAG, "Workout Item Blocks: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutItemBlocks?.size}")
    Log.d(ContentValues.TAG, "Normativa: ${splitedDataSyncDto.deletedDataSyncDTO?.normativa?.size}")
    Log.d(ContentValues.TAG, "Workout Summaries: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutSummaries?.size}")
    Log.d(ContentValues.TAG, "Workout Summary Regressions: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutSummaryRegressions?.size}")
    Log.d(ContentValues.TAG, "Workout Sessions: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutSessions?.size}")
    Log.d(ContentValues.TAG, "Workout Session Regressions: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutSessionRegressions?.size}")
    Log.d(ContentValues.TAG, "Workout Sets: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutSets?.size}")
    Log.d(ContentValues.TAG, "Workout Reps: ${splitedDataSyncDto.deletedDataSyncDTO?.workoutReps?.size}")

    Log.d(ContentValues.TAG, "Kept Data Sync DTO:")
    Log.d(ContentValues.TAG, "Workouts: ${splitedDataSyncDto.keptDataSyncDTO?.workouts?.size}")
    Log.d(ContentValues.TAG, "Workout Items: ${splitedDataSyncDto.keptDataSyncDTO?.workoutItems?.size}")
    Log.d(ContentValues.TAG, "Workout Item Blocks: ${splitedDataSyncDto.keptDataSyncDTO?.workoutItemBlocks?.size}")
    Log.d(ContentValues.TAG, "Normativa: ${splitedDataSyncDto.keptDataSyncDTO?.normativa?.size}")
    Log.d(ContentValues.TAG, "Workout Summaries: ${splitedDataSyncDto.keptDataSyncDTO?.workoutSummaries?.size}")
    Log.d(ContentValues.TAG, "Workout Summary Regressions: ${splitedDataSyncDto.keptDataSyncDTO?.workoutSummaryRegressions?.size}")
    Log.d(ContentValues.TAG, "Workout Sessions: ${splitedDataSyncDto.keptDataSyncDTO?.workoutSessions?.size}")
    Log.d(ContentValues.TAG, "Workout Session Regressions: ${splitedDataSyncDto.keptDataSyncDTO?.workoutSessionRegressions?.size}")
    Log.d(ContentValues.TAG, "Workout Sets: ${splitedDataSyncDto.keptDataSyncDTO?.workoutSets?.size}")
    Log.d(ContentValues.TAG, "Workout Reps: ${splitedDataSyncDto.keptDataSyncDTO?.workoutReps?.size}")
}
