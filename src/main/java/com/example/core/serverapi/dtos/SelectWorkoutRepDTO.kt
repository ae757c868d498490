/*
 * Holds one record of numeric measurements, flags and optional text as a data class typed as
 * SelectDTO, linking to its owning set only through an IdDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * Only id, deleted and workoutSet are read-only. Every other field can be reassigned after
 * construction. Nine fields may be null, and the rest must always be given a value.
 */
data class SelectWorkoutRepDTO(
    val id: UUID,
    var distance: Double,
    var duration: Double,
    var velocity: Double,
    var velocitymin: Double,
    var velocityMov: Double,
    var eccDistance: Double,
    var eccDuration: Double,
    var velocityPeak: Double,
    var created: Long,
    var eccRest: Double,
    var eccVelocity: Double,
    var eccVelocityPeak: Double,
    var contactTime: Double,
    var eccPowerPeakFactor: Double,
    var eccRfdPeakFactor: Double,
    var forceFactor: Double?,
    var forcePeakFactor: Double?,
    var powerAvgFactor: Double?,
    var rsi: Double?,
    var velocityMeanProp: Double?,
    var power: Double,
    var order: Short,
    var isValid: Boolean,
    val deleted: Boolean,
    var data: String?,
    var powerPeakFactor: Double?,
    var rfdPeakFactor: Double?,
    var clientVideoPath: String?,
    val workoutSet: IdDTO
) : SelectDTO
