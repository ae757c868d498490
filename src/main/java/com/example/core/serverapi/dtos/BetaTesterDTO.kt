package com.example.core.serverapi.dtos

/**
 * Carries only the account's beta tester flag.
 */
data class BetaTesterDTO(
    val betaTester: Boolean
)
