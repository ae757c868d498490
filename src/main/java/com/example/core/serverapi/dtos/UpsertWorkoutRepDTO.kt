/*
 * Holds one workout rep's measurements as a single payload that can be passed wherever a CreateDTO
 * or an UpdateDTO is expected.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Only id is fixed after construction. Of the other fields, only powerPeakFactor, rfdPeakFactor,
 * clientVideoPath and workoutSet accept null. Equality compares every field, not just id.
 */
data class UpsertWorkoutRepDTO(

	val id: UUID,

	var distance: Double,

	var duration: Double,

	var velocity: Double,

	var velocitymin: Double,

	var velocityMov: Double,

	var velocityPeak: Double,

	var eccDistance: Double,

	var eccDuration: Double,

	var created: Long,

	var eccRest: Double,

	var eccVelocity: Double,

	var eccVelocityPeak: Double,

	var power: Double,

	var contactTime: Double,

	var eccPowerPeakFactor: Double,

	var eccRfdPeakFactor: Double,

	var forceFactor: Double,

	var forcePeakFactor: Double,

	var powerAvgFactor: Double,

	var rsi: Double,

	var velocityMeanProp: Double,

	var order: Int,

	var isValid: Boolean,

	var data: String,

	var powerPeakFactor: Double?,

	var rfdPeakFactor: Double?,

	var clientVideoPath: String?,

	var workoutSet: IdDTO?
) : CreateDTO, UpdateDTO
