/*
 * Stand-in for blessed's com.welie.blessed.WriteType (blessed is served by no registry): how a characteristic is
 * written; every write is answered through onCharacteristicWrite.
 */
package com.welie.blessed

enum class WriteType { WITH_RESPONSE }
