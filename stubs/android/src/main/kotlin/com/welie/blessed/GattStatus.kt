/*
 * Stand-in for blessed's com.welie.blessed.GattStatus (blessed is served by no registry): the outcome of a GATT
 * operation; the simulated sensor always succeeds.
 */
package com.welie.blessed

enum class GattStatus { SUCCESS }
