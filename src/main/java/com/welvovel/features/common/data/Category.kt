/*
 * Four categories, declared in the order Other, Velocity, Performance, Technique.
 */
package com.welvovel.features.common.data

enum class Category {
    Other,
    Velocity,
    Performance,
    Technique
}
