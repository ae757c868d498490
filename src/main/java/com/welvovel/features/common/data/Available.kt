/*
 * Day-count choices, each pairing a display title with its number of days, from one to six.
 */
package com.welvovel.features.common.data

open class Available(val title: String, val days: Int) {
    object OneDay : Available("One day", 1)
    object TwoDays : Available("2 days", 2)
    object ThreeDays : Available("3 days", 3)
    object FourDays : Available("4 days", 4)
    object FiveDays : Available("5 days", 5)
    object SixDays : Available("6 days", 6)
}
