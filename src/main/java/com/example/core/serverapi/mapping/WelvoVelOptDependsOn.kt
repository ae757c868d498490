package com.example.core.serverapi.mapping

/**
 * Marks a mapping method that reads the named property, which a DTO may leave out.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class WelvoVelOptDependsOn(val value: String)
