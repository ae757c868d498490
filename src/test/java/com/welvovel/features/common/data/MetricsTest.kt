package com.welvovel.features.common.data

import org.junit.Assert.assertSame
import org.junit.Test

/** A metric picked from a metric drop-down, which hands on its id, is the metric that was listed. */
class MetricsTest {
    @Test
    fun eachMetricIsFoundByItsOwnId() {
        getAllMetrics().forEach { assertSame(it.key, it, getMetricWithId(it.id)) }
    }
}
