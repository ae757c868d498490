/*
 * Stand-in for blessed's com.welie.blessed.BluetoothBytesParser (blessed is served by no registry): reads integers
 * one after another from a byte array, starting at an offset, in the given byte order (little-endian unless told).
 */
package com.welie.blessed

import java.nio.ByteOrder

class BluetoothBytesParser(
    private val value: ByteArray,
    var offset: Int = 0,
    private val byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN,
) {
    fun getUInt8(): UInt = (value[offset++].toInt() and 0xff).toUInt()

    fun getInt8(): Int = value[offset++].toInt()

    fun getInt16(): Int {
        val first = value[offset].toInt() and 0xff
        val second = value[offset + 1].toInt() and 0xff
        offset += 2
        val unsigned = if (byteOrder == ByteOrder.LITTLE_ENDIAN) first or (second shl 8) else (first shl 8) or second
        return unsigned.toShort().toInt()
    }
}
