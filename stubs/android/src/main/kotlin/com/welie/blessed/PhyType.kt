/*
 * Stand-in for blessed's com.welie.blessed.PhyType (blessed is served by no registry): the radio PHY of a
 * connection.
 */
package com.welie.blessed

enum class PhyType { LE_1M }
