/*
 * Stand-in for blessed's com.welie.blessed.ScanMode (blessed is served by no registry): the scan duty cycle; kept,
 * it changes nothing in the simulated scan.
 */
package com.welie.blessed

enum class ScanMode { LOW_LATENCY }
