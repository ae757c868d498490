/*
 * Pairs each feedback view type with a fixed integer key, and resolves keys back to types.
 */
package com.welvovel.training.views.recording

enum class FeedbackViewType(val value: Int) {
    Edit(0),
    Active(1),
    Video(2),

    ;

    companion object {
        private val map = FeedbackViewType.values().associateBy(FeedbackViewType::value)

        /**
         * Uses the prebuilt map, so 2 yields Video while 3 throws RuntimeException.
         */
        fun fromKey(value: Int) =
            map[value] ?: throw RuntimeException("Invalid FeedbackViewType for value $value")
    }

}
