/*
 * Stand-in for blessed's com.welie.blessed.HciStatus (blessed is served by no registry): the status of a connection
 * change; SUCCESS for one the app asked for.
 */
package com.welie.blessed

enum class HciStatus { SUCCESS }
