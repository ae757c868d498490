/*
 * Declares four kind constants with no attached data or lookup.
 */
package com.welvovel.features.common.data

enum class Kind {
    None, RepMetric, SetMetric, SessionMetric
}
