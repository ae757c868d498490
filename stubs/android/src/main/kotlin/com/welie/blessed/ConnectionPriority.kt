/*
 * Stand-in for blessed's com.welie.blessed.ConnectionPriority (blessed is served by no registry): the requested
 * connection interval; kept, it changes nothing.
 */
package com.welie.blessed

enum class ConnectionPriority { HIGH }
