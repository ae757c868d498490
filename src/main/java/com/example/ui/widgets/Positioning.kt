/*
 * Immutable pair of integer x and y coordinates, where equality compares the values.
 */
package com.example.ui.widgets

data class Positioning(val x: Int, val y: Int)
