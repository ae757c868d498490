package com.example.core.serverapi.dtos

import java.util.UUID

/**
 * The account a management sync belongs to. The payment, license and trial dates are epoch
 * milliseconds and null when the server sends none.
 */
data class AccountContextDTO(
    val id: UUID,
    val name: String?,
    val importDone: Boolean,
    val betaTester: Boolean,
    val nextPayment: Long?,
    val licenseEnd: Long?,
    val trialEnd: Long?,
    val email: String?,
    val license: KeyDTO
)
