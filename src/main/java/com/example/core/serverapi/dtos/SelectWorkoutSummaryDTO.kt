/*
 * Carries one workout summary record from a server select, linking its exercise and user through
 * nullable IdDTO references.
 */
package com.example.core.serverapi.dtos

import androidx.annotation.Keep
import com.example.core.serverapi.SelectDTO
import java.util.UUID

@Keep
data class SelectWorkoutSummaryDTO(
    val id: UUID,
    var value: Double,
    val trend: Double,
    val deleted: Boolean,
    var distanceThreshold: Double?,

    var exercise: IdDTO?,
    var user: IdDTO?): SelectDTO {
}
