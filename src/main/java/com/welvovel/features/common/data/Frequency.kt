/*
 * Sealed singletons pairing a repeat label with its interval in days, e.g. Every 2 weeks is 14.
 */
package com.welvovel.features.common.data

/**
 * The private constructor limits instances to the objects below; Once uses -1 because it has no
 * interval.
 */
sealed class Frequency private constructor(val title: String, val amount: Int) {
    object Once : Frequency("Once", -1)
    object EveryDay : Frequency("Every day", 1)
    object Every2Days : Frequency("Every 2 days", 2)
    object Every3Days : Frequency("Every 3 days", 3)
    object Every4Days : Frequency("Every 4 days", 4)
    object Every5Days : Frequency("Every 5 days", 5)
    object Every6Days : Frequency("Every 6 days", 6)
    object EveryWeek : Frequency("Every week", 7)
    object Every2Weeks : Frequency("Every 2 weeks", 14)
    object Every3Weeks : Frequency("Every 3 weeks", 21)
    object Every4Weeks : Frequency("Every 4 weeks", 28)
  }
