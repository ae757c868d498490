/*
 * Stand-in for blessed's com.welie.blessed.ConnectionState (blessed is served by no registry): the states a
 * peripheral reports.
 */
package com.welie.blessed

enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }
