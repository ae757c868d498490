/*
 * Maps stored integer codes to analysis overview kinds.
 */
package com.example.analysis

enum class AnalysisOverviewType(val value: Int) {
    User(1), Exercise(2);

    companion object {
        private val map = AnalysisOverviewType.values().associateBy(AnalysisOverviewType::value)
        /**
         * An unknown code, such as 3, throws instead of returning null.
         */
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid OverviewType value $value")
    }
}
