/*
 * Lists the measurement units, each carrying in key the short label shown next to a value; output
 * and getOutputUnit switch between these entries.
 */
package com.welvovel.features.common.data

enum class Units(val key: String){
    Centimeter("cm"),
    Day("Days"),
    Degree("°"),
    Feet("ft"),
    GramMeterSquared("gm²"),
    Inch("in"),
    KiloJoule("kJ"),
    KgMeterSquared("kgm²"),
    Kg("kg"),
    Lbs("lbs"),
    Meter("m"),
    MeterPerSecond("m/s"),
    MeterPerSecondSquared("m/s²"),
    Milliseconds("ms"),
    Multiplier("x"),
    Newton("N"),
    NewtonPerSecond("N/s"),
    None(""),
    Percentage("%"),
    Rpe("RPE"),
    Rir("RIR"),
    Rsi("RSI"),
    Second("s"),
    Sets("Sets"),
    Watt("W"),
}
