/*
 * Enumerates six repeat choices, each holding its count, one through six in order.
 */
package com.welvovel.features.common.data

enum class RepeatCount(val count: Int) {
    One(1),
    Two(2),
    Three(3),
    Four(4),
    Five(5),
    Six(6),
}
