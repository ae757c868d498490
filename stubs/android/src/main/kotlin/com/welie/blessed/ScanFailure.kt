/*
 * Stand-in for blessed's com.welie.blessed.ScanFailure (blessed is served by no registry): why a scan could not
 * start; the simulated scan never fails.
 */
package com.welie.blessed

enum class ScanFailure { INTERNAL_ERROR }
